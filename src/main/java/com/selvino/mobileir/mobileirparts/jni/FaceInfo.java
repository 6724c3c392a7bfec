package com.selvino.mobileir.mobileirparts.jni;

/**
 * The face search: in, the region to search (screen pixels) and its size in IR pixels; out, the
 * face found there (screen pixels), whether it is valid and how far it is (0 normal, 1 too near,
 * 3 too far).
 */
public class FaceInfo {
    public int irMaskImageWidth;
    public int irMaskImageHeight;
    public int regionX;
    public int regionY;
    public int regionWidth;
    public int regionHeight;
    public int valid;
    public int distance;
}
