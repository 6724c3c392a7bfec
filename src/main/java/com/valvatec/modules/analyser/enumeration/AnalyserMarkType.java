package com.valvatec.modules.analyser.enumeration;

/**
 * Which temperature cursors an analyser marks. getType() is the code the photo file stores
 * (jni.Analyser.mark_type, 0 = no mark); it equals the ordinal.
 */
public enum AnalyserMarkType {
    NONE(0), HIGH(1), LOW(2), AVG(3), HIGH_LOW(4), HIGH_AVG(5), LOW_AVG(6), HIGH_AVG_LOW(7);

    private final int type;

    AnalyserMarkType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
