/*
 * Pairs one ImageParam with one ImageMeasure; ImageMeasure declares no toString, so it prints in
 * the default Object form.
 */
package com.selvino.mobileir.mobileirparts.jni;

public class ImageRetuenParam {




        public ImageParam  imageParam;
        public ImageMeasure imageMeasure;

    @Override
    public String toString() {
        return "ImageRetuenParam [imageParam=" + imageParam
                + ", imageMeasure=" + imageMeasure + "]";
    }
}
