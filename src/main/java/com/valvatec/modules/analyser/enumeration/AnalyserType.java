package com.valvatec.modules.analyser.enumeration;

/**
 * Kind of analyser. getType() is the code the photo file stores (jni.Analyser.analyser_type) and
 * the analyser list shows (1 point, 2 area, 3 line); it is the ordinal plus one.
 */
public enum AnalyserType {
    POINT(1), RECT(2), LINE(3), ELLIPSE(4);

    private final int type;

    AnalyserType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
