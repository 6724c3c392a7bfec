/*
 * Loads the facedetect_jni library when the class is first used and exposes its native init and
 * detect calls.
 */
package com.selvino.mobileir.mobileirparts.jni;

import android.graphics.Bitmap;

public class FaceDetect {
    static {
        System.loadLibrary("facedetect_jni");
    }

    public native boolean init(byte[] config1, byte[] config2);

    public native int detect(Bitmap bitmap, FaceInfo info);

}
