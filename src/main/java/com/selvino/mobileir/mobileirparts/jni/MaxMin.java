package com.selvino.mobileir.mobileirparts.jni;

/** The Y16 range the picture is mapped over when dimming is manual. */
public class MaxMin {
    public int max;
    public int min;

    public MaxMin(int max, int min) {
        this.max = max;
        this.min = min;
    }
}
