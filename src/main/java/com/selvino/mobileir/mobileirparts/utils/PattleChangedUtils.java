/*
 * Converts colors between RGB channels from 0 to 255 and HSB, with hue in degrees from 0 up to 360
 * and saturation and brightness from 0 to 1.
 */
package com.selvino.mobileir.mobileirparts.utils;

public class PattleChangedUtils {
    public static float[] rgb2hsb(float[] rgb) {
        float[] hsb = new float[3];
        float[] clone = rgb.clone();
        // Two bubble passes sort the copy ascending, so clone[0] is the minimum, clone[1] the
        // middle and clone[2] the maximum.
        for (int i=0; i<2; i++) {
            for (int j=0; j< 2-i; j++) {
                if (clone[j] > clone[j+1]) {
                    float tmp = clone[j+1];
                    clone[j+1] = clone[j];
                    clone[j] = tmp;
                }
            }
        }
        int maxPos=0,minPos=0;
        for (int i=0; i<3; i++) {
            if (clone[0] == rgb[i]) {
                minPos = i;
            }
            if (clone[2] == rgb[i]) {
                maxPos = i;
            }
        }
        hsb[2] = clone[2]/255;
        // For gray, where max equals min, hue and saturation stay 0 and no division by zero
        // happens.
        if (clone[2] == clone[0]) {
            return hsb;
        }
        //saturation
        hsb[1] = 1-clone[0]/clone[2];
        // The hue term reduces to 60*(mid-min)/(max-min), signed by flag and offset by 120 for
        // each position of the max channel. For example, rgb (255, 0, 128) gives about -30.1 + 0,
        // which wraps to 329.9.
        int flag = (maxPos-minPos+3)%3==1?1:-1;
        //hue
        hsb[0] = (1-1/hsb[1]+clone[1]/hsb[1]/clone[2])*60*flag + maxPos * 120;
        hsb[0] = (hsb[0]+360) % 360;
        return hsb;
    }
    public static int[] hsb2rgb(float[] hsb) {
        int[] rgb = new int[3];
        float h = hsb[0];
        float s = hsb[1];
        float v = hsb[2];
        // Sector i picks which of v, p, q and t feed each channel; a negative hue falls to the
        // default case and gives black.
        int i = (int) ((h/60) % 6);
        float f = h/60 - i;
        float p = v*(1-s);
        float q = v*(1-f*s);
        float t = v*(1-(1-f)*s);
        final float r, g, b;
        switch (i) {
            case 0: r=v;g=t;b=p; break;
            case 1: r=q;g=v;b=p; break;
            case 2: r=p;g=v;b=t; break;
            case 3: r=p;g=q;b=v; break;
            case 4: r=t;g=p;b=v; break;
            case 5: r=v;g=p;b=q; break;
            default: r=g=b=0;
        }
        rgb[0] = (int)(r*255.0); rgb[1] = (int)(g*255.0); rgb[2] = (int)(b*255.0);
        return rgb;
    }
}
