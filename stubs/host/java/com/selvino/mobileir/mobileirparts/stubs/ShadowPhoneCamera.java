package com.selvino.mobileir.mobileirparts.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

/**
 * Stands in for the phone's two cameras (android.hardware.Camera), which the Robolectric host does
 * not have: Robolectric's ShadowCamera knows no camera until one is added, sends no preview frames
 * and hands takePicture's JPEG callback an empty array.
 *
 * plugIn() adds camera 0 (back, sensor at 90 degrees: a frame turned 90 degrees clockwise stands
 * upright) and camera 1 (front, sensor at 270 degrees; its frames hold what it sees, unmirrored). Preview sizes 640x480, 800x600, 1280x720, 1280x960; picture sizes
 * 1280x960, 1920x1080, 1920x1440, 2592x1944. While previewing with a preview callback set, the camera
 * sends 25 NV21 frames a second of the preview size the app set, on the main looper (a camera opened
 * on a thread without a looper calls back there); a frame the app has not taken yet is dropped, not
 * queued; the picture shows on the preview display's surface. takePicture stops the preview, as a
 * camera does, and hands the JPEG callback a real JPEG of the picture size.
 *
 * The scenes change over time: the back camera sees a room with a window and a person walking
 * across it, the front camera the user's face moving a little in front of a wall with a door at its
 * left.
 */
@Implements(Camera.class)
public class ShadowPhoneCamera extends ShadowCamera {

    private static final String PREVIEW_SIZES = "640x480,800x600,1280x720,1280x960";
    private static final String PICTURE_SIZES = "1280x960,1920x1080,1920x1440,2592x1944";
    private static final long START_NANOS = System.nanoTime();
    private static final ScheduledExecutorService CLOCK = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "PhoneCamera");
        t.setDaemon(true);
        return t;
    });
    private static volatile Double heldSeconds;

    private int cameraId;
    private ScheduledFuture<?> frames;
    private final AtomicBoolean framePending = new AtomicBoolean();

    /** Puts the back (0) and the front (1) camera into the phone. */
    public static void plugIn() {
        addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
    }

    private static Camera.CameraInfo info(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    /** Stops the scenes at this many seconds after start (null: they run on). */
    public static void holdSceneAt(Double seconds) {
        heldSeconds = seconds;
    }

    @Implementation
    protected static Camera open(int cameraId) {
        if (cameraId < 0 || cameraId >= getNumberOfCameras()) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        Camera camera = ShadowCamera.open(cameraId);
        ShadowPhoneCamera shadow = (ShadowPhoneCamera) org.robolectric.shadow.api.Shadow.extract(camera);
        shadow.cameraId = cameraId;
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("preview-size-values", PREVIEW_SIZES);
        parameters.set("picture-size-values", PICTURE_SIZES);
        return camera;
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        synchronized (this) {
            if (frames == null) {
                frames = CLOCK.scheduleAtFixedRate(this::sendFrame, 40, 40, TimeUnit.MILLISECONDS);
            }
        }
    }

    @Implementation
    @Override
    protected void stopPreview() {
        super.stopPreview();
        stopFrames();
    }

    @Implementation
    @Override
    protected void release() {
        stopFrames();
        super.release();
    }

    private synchronized void stopFrames() {
        if (frames != null) {
            frames.cancel(false);
            frames = null;
        }
    }

    private void sendFrame() {
        if (!isPreviewing() || isReleased() || !framePending.compareAndSet(false, true)) {
            return;
        }
        Camera.Size size = getParameters().getPreviewSize();
        double seconds = seconds();
        byte[] nv21 = nv21(cameraId, size.width, size.height, seconds);
        new Handler(Looper.getMainLooper()).post(() -> {
            framePending.set(false);
            if (isPreviewing() && !isReleased()) {
                show(new Scene(cameraId, seconds));
                invokePreviewCallback(nv21);
            }
        });
    }

    /**
     * Shows the picture on the preview display, upright at display orientation 90 (upside down at
     * 270), the front camera's mirrored.
     */
    private void show(Scene scene) {
        SurfaceHolder display = getPreviewDisplay();
        Canvas canvas = display == null ? null : display.lockCanvas();
        if (canvas == null) {
            return;
        }
        Rect frame = display.getSurfaceFrame();
        boolean upsideDown = getDisplayOrientation() == 270;
        int[] argb = new int[frame.width() * frame.height()];
        for (int y = 0; y < frame.height(); y++) {
            for (int x = 0; x < frame.width(); x++) {
                double u = (x + 0.5) / frame.width();
                double v = (y + 0.5) / frame.height();
                u = cameraId == 1 ? 1 - u : u;
                argb[y * frame.width() + x] = 0xff000000 | (upsideDown ? scene.at(1 - u, 1 - v) : scene.at(u, v));
            }
        }
        Bitmap picture = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        picture.setPixels(argb, 0, frame.width(), 0, 0, frame.width(), frame.height());
        canvas.drawBitmap(picture, 0f, 0f, null);
        display.unlockCanvasAndPost(canvas);
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Size size = getParameters().getPictureSize();
        double seconds = seconds();
        stopPreview();
        Camera camera = realCamera();
        Handler main = new Handler(Looper.getMainLooper());
        if (shutter != null) {
            main.post(shutter::onShutter);
        }
        if (raw != null) {
            main.post(() -> raw.onPictureTaken(null, camera));
        }
        if (jpeg != null) {
            CLOCK.execute(() -> {
                byte[] picture = jpeg(cameraId, size.width, size.height, seconds);
                main.post(() -> jpeg.onPictureTaken(picture, camera));
            });
        }
    }

    private Camera realCamera() {
        return org.robolectric.util.ReflectionHelpers.getField(this, "realCamera");
    }

    private static double seconds() {
        Double held = heldSeconds;
        return held != null ? held : (System.nanoTime() - START_NANOS) / 1e9;
    }

    // ------------------------------------------------------------------ the scenes

    /** What a camera sees at one moment. */
    static final class Scene {
        private final boolean front;
        private final double centre;

        Scene(int cameraId, double seconds) {
            front = cameraId == 1;
            centre = front ? 0.5 + 0.05 * Math.sin(seconds * 0.8) : 0.5 + 0.35 * Math.sin(seconds * 2 * Math.PI / 10);
        }

        /** Colour (0xRRGGBB) at (u, v) of the upright picture, both 0..1 from the top left. */
        int at(double u, double v) {
            return front ? face(u, v) : room(u, v);
        }

        private int face(double u, double v) {
            double du = (u - centre) / 0.28;
            double dv = (v - 0.45) / 0.36;
            if (du * du + dv * dv > 1) {
                return u > 0.04 && u < 0.16 && v > 0.2 ? 0x704830 : mix(0xc8c0a8, 0x908870, v);
            }
            double eu = Math.abs(u - centre) - 0.11;
            double ev = v - 0.38;
            if (eu * eu + ev * ev < 0.0016) {
                return 0x302018;
            }
            if (Math.abs(u - centre) < 0.1 && Math.abs(v - 0.62) < 0.015) {
                return 0xa04040;
            }
            return 0xe0b090;
        }

        private int room(double u, double v) {
            double hu = (u - centre) / 0.07;
            double hv = (v - 0.4) / 0.055;
            if (hu * hu + hv * hv < 1) {
                return 0xd8a880;
            }
            if (Math.abs(u - centre) < 0.09 && v > 0.46 && v < 0.8) {
                return 0x2848a0;
            }
            if (u > 0.12 && u < 0.42 && v > 0.1 && v < 0.35) {
                boolean frame = u < 0.14 || u > 0.4 || v < 0.12 || v > 0.33 || Math.abs(u - 0.27) < 0.01;
                return frame ? 0x403020 : mix(0x90c0f0, 0xd0e8ff, (v - 0.1) / 0.25);
            }
            return v > 0.75 ? mix(0x806040, 0x604020, (v - 0.75) / 0.25) : mix(0xe8e4dc, 0xb8b4ac, v / 0.75);
        }
    }

    private static int mix(int from, int to, double share) {
        double s = Math.max(0, Math.min(1, share));
        int r = (int) (((from >> 16) & 0xff) * (1 - s) + ((to >> 16) & 0xff) * s);
        int g = (int) (((from >> 8) & 0xff) * (1 - s) + ((to >> 8) & 0xff) * s);
        int b = (int) ((from & 0xff) * (1 - s) + (to & 0xff) * s);
        return r << 16 | g << 8 | b;
    }

    /** The colour at a sensor pixel of a width x height frame (turned by the sensor's orientation: upright). */
    private static int sensorPixel(Scene scene, int width, int height, int sx, int sy) {
        if (scene.front) {
            return scene.at((sy + 0.5) / height, (width - 1 - sx + 0.5) / width);
        }
        return scene.at((height - 1 - sy + 0.5) / height, (sx + 0.5) / width);
    }

    /** A preview frame in NV21: the Y plane, then V and U for each 2 x 2 block. */
    static byte[] nv21(int cameraId, int width, int height, double seconds) {
        Scene scene = new Scene(cameraId, seconds);
        byte[] frame = new byte[width * height * 3 / 2];
        for (int sy = 0; sy < height; sy++) {
            for (int sx = 0; sx < width; sx++) {
                int rgb = sensorPixel(scene, width, height, sx, sy);
                int r = (rgb >> 16) & 0xff;
                int g = (rgb >> 8) & 0xff;
                int b = rgb & 0xff;
                frame[sy * width + sx] = (byte) clamp(0.299 * r + 0.587 * g + 0.114 * b);
                if ((sx & 1) == 0 && (sy & 1) == 0) {
                    int uv = width * height + (sy / 2) * width + sx;
                    frame[uv] = (byte) clamp(0.5 * r - 0.4187 * g - 0.0813 * b + 128);
                    frame[uv + 1] = (byte) clamp(-0.1687 * r - 0.3313 * g + 0.5 * b + 128);
                }
            }
        }
        return frame;
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    /** A JPEG of the sensor's width x height picture. */
    static byte[] jpeg(int cameraId, int width, int height, double seconds) {
        Scene scene = new Scene(cameraId, seconds);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int sy = 0; sy < height; sy++) {
            for (int sx = 0; sx < width; sx++) {
                image.setRGB(sx, sy, sensorPixel(scene, width, height, sx, sy));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
