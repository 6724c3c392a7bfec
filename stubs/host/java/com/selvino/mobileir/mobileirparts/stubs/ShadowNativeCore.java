/*
 * The static fields are set up by the class initializer for a 120 x 92 frame with two reference
 * rows, and start resets them for a new geometry, with K filled at 8192 and brightness, contrast
 * and auto dimming back to their defaults. Rendering through convertXToImage,
 * convertXToImageJianyi or convertXToImageJianyiMif fills y16, y8 and y16Width, which
 * getCurrentY16, getCurrentY8 and convertY8ToImageWithoutResize read afterwards, so they see the
 * last rendered picture, or zeros before any. getTemperatureByY16 and realTimeGetTemp record the
 * focus gear they use in lastGear, which getY16ByShutterTemp then reads. The photo-file, recording
 * and fusion natives pass their arguments on to IrPhotoFile, IrRecorder and IrFusion. The two
 * bitmap conversions and live fusion (usage mode 0) also hand each picture to IrRecorder.frame.
 */
package com.selvino.mobileir.mobileirparts.stubs;

import android.graphics.Bitmap;

import com.selvino.mobileir.mobileirparts.jni.Analyser;
import com.selvino.mobileir.mobileirparts.jni.EqualLine;
import com.selvino.mobileir.mobileirparts.jni.ExifParameter;
import com.selvino.mobileir.mobileirparts.jni.ImageMeasure;
import com.selvino.mobileir.mobileirparts.jni.ImageParam;
import com.selvino.mobileir.mobileirparts.jni.ImageRetuenParam;
import com.selvino.mobileir.mobileirparts.jni.FaceInfo;
import com.selvino.mobileir.mobileirparts.jni.MaxMin;
import com.selvino.mobileir.mobileirparts.jni.MeasureParam;
import com.selvino.mobileir.mobileirparts.jni.NativeCore;
import com.selvino.mobileir.mobileirparts.measureMode.HostParam;
import com.selvino.mobileir.mobileirparts.measureMode.ModuleMeasureParam;
import com.selvino.mobileir.mobileirparts.model.FusionParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stands in for the NativeCore JNI library (libNativeCore and the codec libraries it loads), which
 * the Robolectric host cannot load: NativeCore's natives run these methods. As in the library, all
 * NativeCore objects share one state: the K and B tables, the last frame's Y16 and Y8 (in display
 * orientation, 90 x 120 for rotations 1 and 3), the FPA-temperature table and curves, brightness,
 * contrast and dimming.
 *
 * The model: Y16 = avgB + K * (X - B) / 8192 for the picture rows (below the reference rows), with
 * B the last shutter frame and avgB its mean; Y16 - avgB is the curve difference between the target
 * and the shutter, curve(T) - curve(T shutter), where a curve holds 600 Y16 values for -20..150 °C
 * and the curves are stored near (0.5 m) for every range, then far (1 m) for every range.
 *
 * Here so far: the live picture, temperatures, dimming, face and conversion natives, the photo
 * file (IrPhotoFile), the saved photo's picture and temperatures, the visible-camera fusion
 * (IrFusion), and recording (IrRecorder: each picture rendered for display while a recording runs
 * is a video frame). The camera-search natives come with the parts that need them: add an
 * {@code @Implementation} with the native's signature (Kotlin Int/Short/Float are int/short/float).
 */
@Implements(NativeCore.class)
public class ShadowNativeCore {

    private static final int LEVEL_K = 8192;
    private static final int CURVE_POINTS = 600;
    private static final float CURVE_FROM = -20f;
    private static final float CURVE_STEP = 170f / (CURVE_POINTS - 1);
    private static final Object LOCK = new Object();

    private static int width = 120;
    private static int height = 92;
    private static int refRows = 2;
    private static short[] k = new short[0];
    private static short[] b = new short[0];
    private static short avgB;
    private static short[] y16 = new short[0];
    private static byte[] y8 = new byte[0];
    private static int y16Width;
    private static short[] jwTab = new short[0];
    private static short[] curves = new short[0];
    private static int lastGear;
    private static int brightness = 128;
    private static int contrast = 200;
    private static boolean autoDimming = true;
    private static int dimmingMax;
    private static int dimmingMin;

    static {
        start(120, 92, 2);
    }

    private static void start(int srcWidth, int srcHeight, int srcRefLineHeight) {
        width = srcWidth;
        height = srcHeight;
        refRows = srcRefLineHeight;
        k = new short[width * height];
        Arrays.fill(k, (short) LEVEL_K);
        b = new short[width * height];
        avgB = 0;
        y16 = new short[width * (height - refRows)];
        y8 = new byte[y16.length];
        y16Width = height - refRows;
        brightness = 128;
        contrast = 200;
        autoDimming = true;
    }

    @Implementation
    protected void start(int srcWidth, int srcHeight, int srcRefLineHeight, float scale) {
        synchronized (LOCK) {
            start(srcWidth, srcHeight, srcRefLineHeight);
        }
    }

    @Implementation
    protected void stop() {
    }

    @Implementation
    protected void realTimeMeasureInit(short[] jwTabArray, int jwTabLength, short[] allCurveArray, int curveCount, int singleCurveLength) {
        synchronized (LOCK) {
            jwTab = Arrays.copyOf(jwTabArray, jwTabLength);
            curves = Arrays.copyOf(allCurveArray, Math.min(allCurveArray.length, curveCount * singleCurveLength));
        }
    }

    @Implementation
    protected void setCurrentK(short[] kArr) {
        synchronized (LOCK) {
            System.arraycopy(kArr, 0, k, 0, Math.min(kArr.length, k.length));
        }
    }

    /** The shutter frame becomes B. */
    @Implementation
    protected void updateB(short[] xArr) {
        synchronized (LOCK) {
            System.arraycopy(xArr, 0, b, 0, Math.min(xArr.length, b.length));
            long sum = 0;
            for (int p = refRows * width; p < b.length; p++) {
                sum += b[p];
            }
            avgB = (short) (sum / Math.max(1, b.length - refRows * width));
        }
    }

    @Implementation
    protected short getAvgB() {
        return avgB;
    }

    @Implementation
    protected void getCurrentY16(short[] y16Arr) {
        synchronized (LOCK) {
            System.arraycopy(y16, 0, y16Arr, 0, Math.min(y16.length, y16Arr.length));
        }
    }

    @Implementation
    protected void getCurrentY8(byte[] y8Arr) {
        synchronized (LOCK) {
            System.arraycopy(y8, 0, y8Arr, 0, Math.min(y8.length, y8Arr.length));
        }
    }

    @Implementation
    protected void setBright(int bright) {
        brightness = bright;
    }

    @Implementation
    protected void setContrast(int newContrast) {
        contrast = newContrast;
    }

    @Implementation
    protected void dimming(MaxMin maxmin, boolean isAutoDimming) {
        synchronized (LOCK) {
            autoDimming = isAutoDimming;
            dimmingMax = maxmin.max;
            dimmingMin = maxmin.min;
        }
    }

    // ------------------------------------------------------------------ pictures

    @Implementation
    protected int convertXToImage(short[] xArr, Bitmap bitmap, int[] paletteArr, boolean isFlipY, int rotateType) {
        return draw(xArr, bitmap, paletteArr, isFlipY, rotateType, false, 0, 0);
    }

    /** Below y16Tbase the picture is grey; from y16Tbase to y16High it runs through the palette. */
    @Implementation
    protected int convertXToImageJianyi(short[] xArr, Bitmap bitmap, int[] paletteArr, boolean isFlipY, int rotateType,
                                        short y16Tbase, short y16High) {
        return draw(xArr, bitmap, paletteArr, isFlipY, rotateType, true, y16Tbase, y16High);
    }

    private static int draw(short[] xArr, Bitmap bitmap, int[] paletteArr, boolean isFlipY, int rotateType,
                            boolean greyBelow, int colourFrom, int colourTo) {
        if (bitmap == null) {
            return -1;
        }
        int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
        render(xArr, argb, bitmap.getWidth(), bitmap.getHeight(), paletteArr, isFlipY, rotateType, greyBelow, colourFrom, colourTo);
        bitmap.setPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        IrRecorder.frame(argb, bitmap.getWidth(), bitmap.getHeight());
        return 0;
    }

    @Implementation
    protected int convertXToImageJianyiMif(short[] xArr, int[] rgbArr, int argbWidth, int argbHeight, int[] paletteArr,
                                           boolean isFlipY, int rotateType, short y16Tbase, short y16High) {
        render(xArr, rgbArr, argbWidth, argbHeight, paletteArr, isFlipY, rotateType, true, y16Tbase, y16High);
        return 0;
    }

    /** Y8 of the display size through the palette, scaled to the bitmap. */
    @Implementation
    protected long convertY8ToImageWithoutResize(byte[] y8Arr, short[] y16Arr, EqualLine equalLine, Bitmap bitmap, int[] paletteArr) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int srcW = y16Width;
        int srcH = y8Arr.length / srcW;
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                argb[y * w + x] = paletteArr[y8Arr[(y * srcH / h) * srcW + x * srcW / w] & 0xff];
            }
        }
        bitmap.setPixels(argb, 0, w, 0, 0, w, h);
        return 0;
    }

    private static void render(short[] xArr, int[] argb, int outWidth, int outHeight, int[] palette, boolean isFlipY,
                               int rotateType, boolean greyBelow, int colourFrom, int colourTo) {
        synchronized (LOCK) {
            int picHeight = height - refRows;
            boolean portrait = rotateType == 1 || rotateType == 3;
            int dw = portrait ? picHeight : width;
            int dh = portrait ? width : picHeight;
            y16Width = dw;
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            for (int dy = 0; dy < dh; dy++) {
                for (int dx = 0; dx < dw; dx++) {
                    int sx;
                    int sy;
                    switch (rotateType) {
                        case 1: sx = dy; sy = picHeight - 1 - dx; break;
                        case 2: sx = width - 1 - dx; sy = picHeight - 1 - dy; break;
                        case 3: sx = width - 1 - dy; sy = dx; break;
                        default: sx = dx; sy = dy; break;
                    }
                    if (isFlipY) {
                        sy = picHeight - 1 - sy;
                    }
                    int p = (sy + refRows) * width + sx;
                    int value = avgB + k[p] * (xArr[p] - b[p]) / LEVEL_K;
                    value = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
                    y16[dy * dw + dx] = (short) value;
                    min = Math.min(min, value);
                    max = Math.max(max, value);
                }
            }
            if (!autoDimming) {
                min = dimmingMin;
                max = dimmingMax;
            }
            int span = Math.max(32, max - min);
            for (int i = 0; i < y16.length; i++) {
                int level = (y16[i] - min) * 255 / span;
                level = (level - 128) * contrast / 200 + 128 + brightness - 128;
                y8[i] = (byte) Math.max(0, Math.min(255, level));
            }
            int colourSpan = Math.max(1, colourTo - colourFrom);
            for (int y = 0; y < outHeight; y++) {
                for (int x = 0; x < outWidth; x++) {
                    int i = (y * dh / outHeight) * dw + x * dw / outWidth;
                    int grey = y8[i] & 0xff;
                    if (!greyBelow) {
                        argb[y * outWidth + x] = palette[grey];
                    } else if (y16[i] < colourFrom) {
                        argb[y * outWidth + x] = 0xff000000 | grey << 16 | grey << 8 | grey;
                    } else {
                        argb[y * outWidth + x] = palette[Math.min(255, (y16[i] - colourFrom) * 255 / colourSpan)];
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------ temperatures

    /** Start of the curve of this range and distance in the curve array (near curves first). */
    private static int curveStart(short[] curveArray, int ranges, int gear, boolean far) {
        int distance = far && curveArray.length >= 2 * ranges * CURVE_POINTS ? 1 : 0;
        return (distance * ranges + Math.max(0, Math.min(ranges - 1, gear))) * CURVE_POINTS;
    }

    private static float curveValue(short[] curveArray, int start, float celsius) {
        float t = (celsius - CURVE_FROM) / CURVE_STEP;
        int i = Math.max(0, Math.min(CURVE_POINTS - 2, (int) Math.floor(t)));
        return curveArray[start + i] + (t - i) * (curveArray[start + i + 1] - curveArray[start + i]);
    }

    private static float curveTemperature(short[] curveArray, int start, float value) {
        int i = 0;
        while (i < CURVE_POINTS - 2 && curveArray[start + i + 1] < value) {
            i++;
        }
        float low = curveArray[start + i];
        float high = curveArray[start + i + 1];
        return CURVE_FROM + (i + (value - low) / Math.max(1f, high - low)) * CURVE_STEP;
    }

    private static float temperature(short[] curveArray, int start, int y16Delta, float shutterTemp, float kf, float offset) {
        float celsius = curveTemperature(curveArray, start, y16Delta + curveValue(curveArray, start, shutterTemp));
        return celsius * (kf == 0 ? 1 : kf) + offset;
    }

    private static short y16Delta(short[] curveArray, int start, float celsius, float shutterTemp, float kf, float offset) {
        float target = (celsius - offset) / (kf == 0 ? 1 : kf);
        return (short) Math.round(curveValue(curveArray, start, target) - curveValue(curveArray, start, shutterTemp));
    }

    @Implementation
    protected float getTemperatureByY16(short y16Delta, short[] curveArray, int curveLength, int curveNumber,
                                        ModuleMeasureParam moduleMeasureParam, HostParam hostParam) {
        boolean far = moduleMeasureParam.fRealDistance > 0.75f;
        lastGear = moduleMeasureParam.ucFocusGear;
        int start = curveStart(curveArray, Math.max(1, curveNumber), lastGear, far);
        return temperature(curveArray, start, y16Delta, shutterTemp(moduleMeasureParam),
                far ? moduleMeasureParam.fFarKf : moduleMeasureParam.fNearKf,
                far ? moduleMeasureParam.fFarB : moduleMeasureParam.fNearB);
    }

    @Implementation
    protected short getY16ByTemperature(float fTemperature, short[] curveArray, ModuleMeasureParam moduleMeasureParam,
                                        HostParam hostParam) {
        boolean far = moduleMeasureParam.fRealDistance > 0.75f;
        int ranges = hostParam.ucFocusNum > 0 ? hostParam.ucFocusNum : Math.max(1, jwTab.length);
        int start = curveStart(curveArray, ranges, moduleMeasureParam.ucFocusGear, far);
        return y16Delta(curveArray, start, fTemperature, shutterTemp(moduleMeasureParam),
                far ? moduleMeasureParam.fFarKf : moduleMeasureParam.fNearKf,
                far ? moduleMeasureParam.fFarB : moduleMeasureParam.fNearB);
    }

    private static float shutterTemp(ModuleMeasureParam param) {
        return param.fCurrentShutterTemp != 0 ? param.fCurrentShutterTemp : param.fRealTimeShutterTemp;
    }

    /** From the curves of realTimeMeasureInit, at 1 m, with the range and shutter of measureParam. */
    @Implementation
    protected float realTimeGetTemp(short y16Delta, MeasureParam measureParam) {
        if (curves.length == 0) {
            return 0;
        }
        lastGear = field(measureParam, "changRTfpgIndex");
        int start = curveStart(curves, jwTab.length, lastGear, true);
        return temperature(curves, start, y16Delta, shutterTemp(measureParam), farKf(measureParam), field(measureParam, "farB") / 100f);
    }

    @Implementation
    protected short realTimeGetY16(float temp, MeasureParam measureParam) {
        if (curves.length == 0) {
            return 0;
        }
        int start = curveStart(curves, jwTab.length, field(measureParam, "changRTfpgIndex"), true);
        return y16Delta(curves, start, temp, shutterTemp(measureParam), farKf(measureParam), field(measureParam, "farB") / 100f);
    }

    private static float shutterTemp(MeasureParam measureParam) {
        int lastShutter = field(measureParam, "lastShutterTs");
        return (lastShutter != 0 ? lastShutter : field(measureParam, "realTimeTs")) / 100f;
    }

    private static float farKf(MeasureParam measureParam) {
        return field(measureParam, "farKf") / 100f / 100f;
    }

    /** The curve value at a shutter temperature given in 0.01 °C, in the range last measured. */
    @Implementation
    protected short getY16ByShutterTemp(short shutterTemp) {
        if (curves.length == 0) {
            return 0;
        }
        return (short) Math.round(curveValue(curves, curveStart(curves, jwTab.length, lastGear, true), shutterTemp / 100f));
    }

    private static int field(MeasureParam measureParam, String name) {
        try {
            Field field = MeasureParam.class.getDeclaredField(name);
            field.setAccessible(true);
            return ((Number) field.get(measureParam)).intValue();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Body temperature from the skin temperature: skin between 28 and 44 °C gains up to
     * 0.12 * (36.5 - environment) (at most 2.5); other temperatures stay as they are.
     */
    private static float mapTemperature(float environment, float surface) {
        float gain = Math.max(0f, Math.min(2.5f, 0.12f * (36.5f - environment)));
        float weight = Math.max(0f, Math.min(1f, (surface - 28f) / 4f)) * Math.max(0f, Math.min(1f, (44f - surface) / 4f));
        return surface + gain * weight;
    }

    @Implementation
    protected float getMapTemperature(float eviTemp, float surfaceTemp) {
        return mapTemperature(eviTemp, surfaceTemp);
    }

    @Implementation
    protected float getReverseMapTemperature(float eviTemp, float bodyTemp) {
        float low = bodyTemp - 5;
        float high = bodyTemp + 5;
        for (int i = 0; i < 40; i++) {
            float mid = (low + high) / 2;
            if (mapTemperature(eviTemp, mid) < bodyTemp) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return (low + high) / 2;
    }

    /** Median of the 3 x 3 neighbourhood of index in a Y16 picture of the display orientation. */
    @Implementation
    protected short getFilterY16(short[] y16Array, int index, int rotateType) {
        int w = rotateType == 1 || rotateType == 3 ? height - refRows : width;
        int h = y16Array.length / w;
        int x = index % w;
        int y = index / w;
        short[] around = new short[9];
        int n = 0;
        for (int yy = Math.max(0, y - 1); yy <= Math.min(h - 1, y + 1); yy++) {
            for (int xx = Math.max(0, x - 1); xx <= Math.min(w - 1, x + 1); xx++) {
                around[n++] = y16Array[yy * w + xx];
            }
        }
        Arrays.sort(around, 0, n);
        return around[n / 2];
    }

    /**
     * A plain face finder: within the region it takes the warmest spot; the pixels above the middle
     * of the warmest and the average form the face. Valid when the face stands out by 100 counts
     * and fills 15..70 % of the region's width; narrower is too far (3), wider too near (1).
     */
    @Implementation
    protected int getFaceInfo(FaceInfo faceInfo, short[] y16Array, int rotateType, int cameraType) {
        faceInfo.valid = 0;
        faceInfo.distance = 0;
        if (faceInfo.irMaskImageWidth <= 0 || faceInfo.irMaskImageHeight <= 0 || faceInfo.regionWidth <= 0) {
            return 0;
        }
        int w = rotateType == 1 || rotateType == 3 ? height - refRows : width;
        int h = y16Array.length / w;
        float scale = faceInfo.regionWidth / (float) faceInfo.irMaskImageWidth;
        int x0 = Math.max(0, Math.min(w - 1, (int) (faceInfo.regionX / scale)));
        int y0 = Math.max(0, Math.min(h - 1, (int) (faceInfo.regionY / scale)));
        int x1 = Math.min(w, x0 + faceInfo.irMaskImageWidth);
        int y1 = Math.min(h, y0 + faceInfo.irMaskImageHeight);
        long sum = 0;
        int max = Integer.MIN_VALUE;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                sum += y16Array[y * w + x];
                max = Math.max(max, y16Array[y * w + x]);
            }
        }
        int average = (int) (sum / Math.max(1, (x1 - x0) * (y1 - y0)));
        if (max - average < 100) {
            return 0;
        }
        int threshold = (max + average) / 2;
        int left = x1;
        int right = x0;
        int top = y1;
        int bottom = y0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if (y16Array[y * w + x] >= threshold) {
                    left = Math.min(left, x);
                    right = Math.max(right, x + 1);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y + 1);
                }
            }
        }
        float share = (right - left) / (float) (x1 - x0);
        faceInfo.distance = share > 0.7f ? 1 : share < 0.15f ? 3 : 0;
        faceInfo.valid = faceInfo.distance == 0 ? 1 : 0;
        faceInfo.regionX = Math.round(left * scale);
        faceInfo.regionY = Math.round(top * scale);
        faceInfo.regionWidth = Math.round((right - left) * scale);
        faceInfo.regionHeight = Math.round((bottom - top) * scale);
        return faceInfo.valid;
    }

    // ------------------------------------------------------------------ saved photos

    /** A saved Y16 picture (bitmap width / imageScale wide) through the palette. */
    @Implementation
    protected long imageY16ToBitmap(short[] y16Arr, float imageScale, Bitmap bitmap, EqualLine equalLine, short dimmingMax,
                                    short dimmingMin, boolean isAutoMapping, int[] paletteArr) {
        return paintY16(y16Arr, imageScale, bitmap, dimmingMax, dimmingMin, isAutoMapping, paletteArr, Integer.MIN_VALUE);
    }

    /** As imageY16ToBitmap, but values below y16Tbase are grey and the palette starts there. */
    @Implementation
    protected long imageY16ToBitmap2(short[] y16Arr, float imageScale, Bitmap bitmap, EqualLine equalLine, short dimmingMax,
                                     short dimmingMin, boolean isAutoMapping, int[] paletteArr, short y16Tbase) {
        return paintY16(y16Arr, imageScale, bitmap, dimmingMax, dimmingMin, isAutoMapping, paletteArr, y16Tbase);
    }

    private static long paintY16(short[] y16Arr, float imageScale, Bitmap bitmap, int max, int min, boolean isAutoMapping,
                                 int[] palette, int greyBelow) {
        int w = Math.max(1, Math.round(bitmap.getWidth() / imageScale));
        int h = y16Arr.length / w;
        if (isAutoMapping) {
            min = Integer.MAX_VALUE;
            max = Integer.MIN_VALUE;
            for (short value : y16Arr) {
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
        }
        int span = Math.max(32, max - min);
        int colourFrom = Math.max(min, greyBelow);
        int colourSpan = Math.max(32, max - colourFrom);
        int outWidth = bitmap.getWidth();
        int outHeight = bitmap.getHeight();
        int[] argb = new int[outWidth * outHeight];
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                int value = y16Arr[(y * h / outHeight) * w + x * w / outWidth];
                if (value < colourFrom) {
                    int grey = Math.max(0, Math.min(255, (value - min) * 255 / span));
                    argb[y * outWidth + x] = 0xff000000 | grey << 16 | grey << 8 | grey;
                } else {
                    argb[y * outWidth + x] = palette[Math.max(0, Math.min(255, (value - colourFrom) * 255 / colourSpan))];
                }
            }
        }
        bitmap.setPixels(argb, 0, outWidth, 0, 0, outWidth, outHeight);
        return 0;
    }

    /** As realTimeGetTemp, from the photo's own curve (currCurveArr) and measure parameters. */
    @Implementation
    protected float imageGetTemp(short[] jwTabArray, int jtTabLength, short[] currCurveArr, short[] nearCurveArr, int curveLength,
                                 short y16Delta, MeasureParam measureParam) {
        if (currCurveArr.length < CURVE_POINTS) {
            return 0;
        }
        return temperature(currCurveArr, 0, y16Delta, shutterTemp(measureParam), farKf(measureParam), field(measureParam, "farB") / 100f);
    }

    // ------------------------------------------------------------------ conversions

    /** Little-endian byte pairs to shorts. */
    @Implementation
    protected void convertByteArr2ShortArr(byte[] srcArr, short[] dstArr) {
        int n = Math.min(srcArr.length / 2, dstArr.length);
        for (int i = 0; i < n; i++) {
            dstArr[i] = (short) ((srcArr[i * 2] & 0xff) | (srcArr[i * 2 + 1] << 8));
        }
    }

    @Implementation
    protected void convertShortArr2ByteArr(short[] srcArr, byte[] dstArr) {
        int n = Math.min(srcArr.length, dstArr.length / 2);
        for (int i = 0; i < n; i++) {
            dstArr[i * 2] = (byte) srcArr[i];
            dstArr[i * 2 + 1] = (byte) (srcArr[i] >> 8);
        }
    }

    // ------------------------------------------------------------------ the photo file (IrPhotoFile)

    @Implementation
    protected long saveFileWithExifInfo(String filePath, ExifParameter exifParameter) {
        return IrPhotoFile.saveWithExif(filePath, exifParameter);
    }

    @Implementation
    protected long openFile(String filePath) {
        return IrPhotoFile.open(filePath);
    }

    @Implementation
    protected long closeFile() {
        return IrPhotoFile.close();
    }

    @Implementation
    protected long getFileExifInfo(ExifParameter exifParameter) {
        return IrPhotoFile.get("EXIF", exifParameter, null);
    }

    @Implementation
    protected long createFileParamInfo(ImageParam imageParam, ImageMeasure imageMeasure) {
        ImageRetuenParam param = new ImageRetuenParam();
        param.imageParam = imageParam;
        param.imageMeasure = imageMeasure;
        return IrPhotoFile.put("PARA", param);
    }

    @Implementation
    protected long getFileParamInfo(ImageRetuenParam imageRetuenParam) {
        return IrPhotoFile.get("PARA", imageRetuenParam, null);
    }

    @Implementation
    protected long setFileY16Info(short[] y16short) {
        return IrPhotoFile.put("Y16 ", y16short);
    }

    @Implementation
    protected long getFileY16Info(short[] y16ShortArray) {
        return IrPhotoFile.get("Y16 ", y16ShortArray, null);
    }

    @Implementation
    protected long setFileTwoCurveAndJwTabInfo(byte[] byteArray) {
        return IrPhotoFile.put("CURV", byteArray);
    }

    @Implementation
    protected long getFileTwoCurveAndJwTabInfo(byte[] curveByteArray) {
        return IrPhotoFile.get("CURV", curveByteArray, null);
    }

    @Implementation
    protected long setFileAnalysersInfo(ArrayList<Analyser> analyserList) {
        return IrPhotoFile.put("ANLZ", analyserList);
    }

    @Implementation
    protected long getFileAnalysersInfo(ArrayList<Analyser> analyserArrayList) {
        return IrPhotoFile.get("ANLZ", analyserArrayList, Analyser.class);
    }

    // ------------------------------------------------------------------ recording (IrRecorder)

    /** mode (the app's camera mode) changes nothing here: the rendered picture is what is recorded. */
    @Implementation
    protected void startRecording(int width, int height, String videoPath, int mode) {
        IrRecorder.start(width, height, videoPath);
    }

    @Implementation
    protected int stopRecording() {
        return IrRecorder.stop();
    }

    @Implementation
    protected void setIsRecordingShutterBegin() {
        IrRecorder.shutterBegin();
    }

    @Implementation
    protected void setIsRecordingShutterEnd() {
        IrRecorder.shutterEnd();
    }

    // ------------------------------------------------------------------ fusion with the visible camera (IrFusion)

    @Implementation
    protected void getFusionImage(int[] irFusionImageData, int[] irColorImageData, int irWidth, int irHeight,
                                  byte[] visionData, int visWidth, int visHeight, FusionParams fusionParams,
                                  float alpha, float beta, int cameraId, int usageMode, boolean uselock) {
        if (uselock) {
            synchronized (LOCK) {
                IrFusion.fuse(irFusionImageData, irColorImageData, irWidth, irHeight, visionData, visWidth, visHeight,
                        fusionParams, alpha, beta, cameraId, usageMode);
            }
        } else {
            IrFusion.fuse(irFusionImageData, irColorImageData, irWidth, irHeight, visionData, visWidth, visHeight,
                    fusionParams, alpha, beta, cameraId, usageMode);
        }
        // Usage mode 0 is the live picture (the service's display); a recording takes it as its frame.
        if (usageMode == 0) {
            IrRecorder.frame(irFusionImageData, irWidth, irHeight);
        }
    }

    @Implementation
    protected void getVisEdgeImage(int[] edgeImageData, byte[] visionmageData, int visWidth, int visHeight, int cameraId) {
        IrFusion.edges(edgeImageData, visionmageData, visWidth, visHeight, cameraId);
    }

    @Implementation
    protected void getVisEdgeImageEdit(int[] edgeImageData, byte[] visionmageData, int visWidth, int visHeight, int cameraId) {
        IrFusion.edges(edgeImageData, visionmageData, visWidth, visHeight, cameraId);
    }
}
