package com.valvatec.modules.analyser.utils;

/**
 * String helpers of the analyser module.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * The number that follows the first character of an analyser title, e.g. 12 for "L12"; 0 when
     * the rest is no number.
     */
    public static int stripFirstChar(String title) {
        try {
            return Integer.parseInt(title.substring(1).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
