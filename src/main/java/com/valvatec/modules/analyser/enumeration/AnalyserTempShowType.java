package com.valvatec.modules.analyser.enumeration;

/**
 * Which temperature an analyser shows; the photo file stores the ordinal (jni.Analyser.show_type).
 */
public enum AnalyserTempShowType {
    NONE, MAX, MIN, AVG
}
