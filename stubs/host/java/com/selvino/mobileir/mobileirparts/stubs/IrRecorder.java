package com.selvino.mobileir.mobileirparts.stubs;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Stands in for the video recorder of the NativeCore library (its x264 encoder): between
 * startRecording and stopRecording every picture the library renders for display is scaled to the
 * recording size and encoded (jcodec's H.264 encoder) into the given file as a raw Annex-B H.264
 * stream, one coded picture per frame, which the app then wraps into an mp4. While a shutter runs
 * (setIsRecordingShutterBegin .. End) the shutter's flat frames are not recorded: the last picture
 * before it is repeated, so the video keeps its length and shows no shutter.
 */
final class IrRecorder {
    private static final int KEY_INTERVAL = 25;

    private static FileChannel out;
    private static H264Encoder encoder;
    private static Transform toYuv;
    private static Picture rgb;
    private static Picture yuv;
    private static ByteBuffer buffer;
    private static int width;
    private static int height;
    private static boolean shutter;
    private static boolean havePicture;

    private IrRecorder() {
    }

    static synchronized void start(int videoWidth, int videoHeight, String videoPath) {
        stop();
        width = videoWidth & ~1;
        height = videoHeight & ~1;
        try {
            out = new FileOutputStream(videoPath).getChannel();
        } catch (IOException e) {
            out = null;
            return;
        }
        encoder = H264Encoder.createH264Encoder();
        encoder.setKeyInterval(KEY_INTERVAL);
        toYuv = ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J);
        rgb = Picture.create(width, height, ColorSpace.RGB);
        yuv = Picture.create(width, height, ColorSpace.YUV420J);
        buffer = ByteBuffer.allocate(width * height * 3);
        shutter = false;
        havePicture = false;
    }

    /** One rendered picture (ARGB, pictureWidth x pictureHeight); ignored when not recording. */
    static synchronized void frame(int[] argb, int pictureWidth, int pictureHeight) {
        if (out == null) {
            return;
        }
        if (!shutter || !havePicture) {
            byte[] data = rgb.getPlaneData(0);
            for (int y = 0; y < height; y++) {
                int row = (y * pictureHeight / height) * pictureWidth;
                for (int x = 0; x < width; x++) {
                    int pixel = argb[row + x * pictureWidth / width];
                    int i = (y * width + x) * 3;
                    // jcodec keeps 8-bit samples as signed bytes, sample - 128.
                    data[i] = (byte) (((pixel >> 16) & 0xff) - 128);
                    data[i + 1] = (byte) (((pixel >> 8) & 0xff) - 128);
                    data[i + 2] = (byte) ((pixel & 0xff) - 128);
                }
            }
            toYuv.transform(rgb, yuv);
            havePicture = true;
        }
        buffer.clear();
        ByteBuffer coded = encoder.encodeFrame(yuv, buffer).getData();
        try {
            while (coded.hasRemaining()) {
                out.write(coded);
            }
        } catch (IOException e) {
            close();
        }
    }

    static synchronized void shutterBegin() {
        shutter = true;
    }

    static synchronized void shutterEnd() {
        shutter = false;
    }

    /** Ends the recording and closes the file: 1 once no recording runs, 0 when the file could not be closed. */
    static synchronized int stop() {
        if (out == null) {
            return 1;
        }
        return close() ? 1 : 0;
    }

    private static boolean close() {
        boolean closed = true;
        try {
            out.close();
        } catch (IOException e) {
            closed = false;
        }
        out = null;
        encoder = null;
        return closed;
    }
}
