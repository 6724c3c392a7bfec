package com.selvino.mobileir.mobileirparts.jni;

/** One point of an analyser as the photo file stores it, in image pixels. */
public class Point {
    public int x;
    public int y;

    @Override
    public String toString() {
        return "Point [x=" + x + ", y=" + y + "]";
    }
}
