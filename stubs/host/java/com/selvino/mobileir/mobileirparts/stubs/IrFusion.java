package com.selvino.mobileir.mobileirparts.stubs;

import com.selvino.mobileir.mobileirparts.model.FusionParams;

/**
 * Stands in for the fusion part of the NativeCore library (getFusionImage, getVisEdgeImage,
 * getVisEdgeImageEdit), which the Robolectric host cannot load; ShadowNativeCore hands these natives
 * here.
 *
 * The visible frame is the phone camera's NV21 preview frame of visWidth x visHeight in sensor
 * orientation. It is turned upright, visHeight wide and visWidth high: the back camera's (sensor at
 * 90 degrees) 90 degrees clockwise, the front camera's (id 1, sensor at 270 degrees) 270 degrees
 * and mirrored, as its preview shows. Edges are the Sobel gradient of its brightness, light and as
 * opaque as they are strong, the flat parts transparent. The fusion lays the part of the upright
 * visible picture that the calibration (FusionParams: the cut start and size, in upright picture
 * pixels; a cut of size 0 is the whole picture) found to match the infrared picture over that
 * picture: each colour channel is the infrared colour times (1 - alpha) plus the visible
 * brightness times alpha plus the visible edge strength times beta.
 */
final class IrFusion {

    private IrFusion() {
    }

    /** The edge picture, visHeight wide and visWidth high, in ARGB (premultiplied: light is opaque). */
    static void edges(int[] edgeArgb, byte[] nv21, int visWidth, int visHeight, int cameraId) {
        Upright visible = new Upright(nv21, visWidth, visHeight, cameraId);
        int n = Math.min(edgeArgb.length, visible.width * visible.height);
        for (int i = 0; i < n; i++) {
            int edge = visible.edge(i % visible.width, i / visible.width);
            edgeArgb[i] = edge << 24 | edge << 16 | edge << 8 | edge;
        }
    }

    /**
     * Usage mode 0 (the live picture) gives a picture of the infrared size; other modes (photos)
     * one of the cut's size in visible pixels.
     */
    static void fuse(int[] fusionArgb, int[] irArgb, int irWidth, int irHeight, byte[] nv21, int visWidth,
                     int visHeight, FusionParams params, float alpha, float beta, int cameraId, int usageMode) {
        Upright visible = new Upright(nv21, visWidth, visHeight, cameraId);
        boolean cut = params.getCutWidth() > 0 && params.getCutHeight() > 0;
        int cutX = cut ? params.getCutStartX() : 0;
        int cutY = cut ? params.getCutStartY() : 0;
        int cutWidth = cut ? params.getCutWidth() : visible.width;
        int cutHeight = cut ? params.getCutHeight() : visible.height;
        int outWidth = usageMode == 0 ? irWidth : cutWidth;
        int outHeight = usageMode == 0 ? irHeight : cutHeight;
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                int out = y * outWidth + x;
                if (out >= fusionArgb.length) {
                    return;
                }
                int ir = irArgb[Math.min(irArgb.length - 1, (y * irHeight / outHeight) * irWidth + x * irWidth / outWidth)];
                int vx = cutX + x * cutWidth / outWidth;
                int vy = cutY + y * cutHeight / outHeight;
                double detail = alpha * visible.brightness(vx, vy) + beta * visible.edge(vx, vy);
                int r = channel(((ir >> 16) & 0xff) * (1 - alpha) + detail);
                int g = channel(((ir >> 8) & 0xff) * (1 - alpha) + detail);
                int b = channel((ir & 0xff) * (1 - alpha) + detail);
                fusionArgb[out] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
    }

    private static int channel(double value) {
        return (int) Math.max(0, Math.min(255, value));
    }

    /** The brightness of an NV21 frame read in upright coordinates. */
    private static final class Upright {
        final int width;
        final int height;
        private final byte[] nv21;
        private final int sensorWidth;
        private final boolean mirrored;

        Upright(byte[] nv21, int sensorWidth, int sensorHeight, int cameraId) {
            this.nv21 = nv21;
            this.sensorWidth = sensorWidth;
            this.width = sensorHeight;
            this.height = sensorWidth;
            this.mirrored = cameraId == 1;
        }

        /** Brightness at an upright pixel, clamped into the picture. */
        int brightness(int x, int y) {
            int ux = Math.max(0, Math.min(width - 1, x));
            int uy = Math.max(0, Math.min(height - 1, y));
            int sx = mirrored ? sensorWidth - 1 - uy : uy;
            return nv21[(width - 1 - ux) * sensorWidth + sx] & 0xff;
        }

        /** Sobel gradient strength (|gx| + |gy|, at most 255) at an upright pixel. */
        int edge(int x, int y) {
            int a = brightness(x - 1, y - 1), b = brightness(x, y - 1), c = brightness(x + 1, y - 1);
            int d = brightness(x - 1, y), f = brightness(x + 1, y);
            int g = brightness(x - 1, y + 1), h = brightness(x, y + 1), i = brightness(x + 1, y + 1);
            int gx = (c + 2 * f + i) - (a + 2 * d + g);
            int gy = (g + 2 * h + i) - (a + 2 * b + c);
            return Math.min(255, Math.abs(gx) + Math.abs(gy));
        }
    }
}
