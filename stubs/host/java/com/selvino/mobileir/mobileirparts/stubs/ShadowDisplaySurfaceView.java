package com.selvino.mobileir.mobileirparts.stubs;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.selvino.mobileir.mobileirparts.camera.VisCameraSurfaceView;
import com.selvino.mobileir.mobileirparts.camera.VisFusionSurfaceView;
import com.selvino.mobileir.mobileirparts.view.widget.IrSurfaceView;
import com.selvino.mobileir.mobileirparts.view.widget.VisFinalSurfaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the display surfaces behind the app's SurfaceViews, which the Robolectric host does
 * not make: its ShadowSurfaceView's holder never reports a surface and its lockCanvas gives null.
 * (It is registered for the app's SurfaceView classes, the nested classes below, and not for
 * SurfaceView itself, whose other shadows, such as ShadowVideoView's, must stay Robolectric's.)
 *
 * Here a SurfaceView gets its surface as on a phone, once it is attached, shown and laid out while
 * its activity is started (a stopped activity's window is hidden): the holder's callbacks hear
 * surfaceCreated and surfaceChanged (the view's size), and surfaceDestroyed when it is hidden or
 * detached. lockCanvas gives a canvas of the surface's size; the bitmaps drawn on the frame posted
 * last can be read with {@link #lastFrame()} (the host draws no pixels of its own on a canvas).
 */
public class ShadowDisplaySurfaceView extends ShadowSurfaceView {

    @Implements(VisCameraSurfaceView.class)
    public static class OfVisCamera extends ShadowDisplaySurfaceView {
    }

    @Implements(VisFusionSurfaceView.class)
    public static class OfVisFusion extends ShadowDisplaySurfaceView {
    }

    @Implements(VisFinalSurfaceView.class)
    public static class OfVisFinal extends ShadowDisplaySurfaceView {
    }

    @Implements(IrSurfaceView.class)
    public static class OfIr extends ShadowDisplaySurfaceView {
    }

    @RealObject
    private SurfaceView surfaceView;
    private DisplayHolder holder;
    /** Whether the activity showing the view is started (a stopped one's window is hidden). */
    private boolean started = true;
    private final ViewTreeObserver.OnPreDrawListener watcher = () -> {
        update();
        return true;
    };
    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            if (activity == surfaceView.getContext()) {
                started = true;
                update();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity == surfaceView.getContext()) {
                started = false;
                update();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    @Override
    protected SurfaceHolder getHolder() {
        if (holder == null) {
            holder = new DisplayHolder();
            surfaceView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.getViewTreeObserver().addOnPreDrawListener(watcher);
                    RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(lifecycle);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.getViewTreeObserver().removeOnPreDrawListener(watcher);
                    RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
                    holder.destroy();
                }
            });
        }
        return holder;
    }

    /** The bitmaps drawn on the frame posted last, in drawing order. */
    public List<Bitmap> lastFrame() {
        return holder == null ? new ArrayList<>() : holder.lastFrame;
    }

    private void update() {
        int width = surfaceView.getWidth();
        int height = surfaceView.getHeight();
        if (started && surfaceView.isShown() && width > 0 && height > 0) {
            holder.show(width, height);
        } else {
            holder.destroy();
        }
    }

    private final class DisplayHolder extends FakeSurfaceHolder {
        private Surface surface;
        private final Rect frame = new Rect();
        private volatile List<Bitmap> lastFrame = new ArrayList<>();

        private List<Callback> callbacks() {
            return new ArrayList<>(getCallbacks());
        }

        void show(int width, int height) {
            if (surface == null) {
                surface = new Surface(new SurfaceTexture(0));
                frame.set(0, 0, width, height);
                for (Callback callback : callbacks()) {
                    callback.surfaceCreated(this);
                }
            } else if (frame.width() == width && frame.height() == height) {
                return;
            }
            frame.set(0, 0, width, height);
            for (Callback callback : callbacks()) {
                callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
            }
        }

        void destroy() {
            if (surface == null) {
                return;
            }
            for (Callback callback : callbacks()) {
                callback.surfaceDestroyed(this);
            }
            surface.release();
            surface = null;
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(frame);
        }

        @Override
        public Canvas lockCanvas() {
            Surface current = surface;
            if (current == null || frame.isEmpty()) {
                return null;
            }
            return new FrameCanvas(Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888));
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            if (canvas instanceof FrameCanvas) {
                lastFrame = ((FrameCanvas) canvas).drawn;
            }
        }
    }

    /** A canvas that keeps the bitmaps drawn on it. */
    private static final class FrameCanvas extends Canvas {
        final List<Bitmap> drawn = new ArrayList<>();

        FrameCanvas(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            drawn.add(bitmap);
            super.drawBitmap(bitmap, matrix, paint);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            drawn.add(bitmap);
            super.drawBitmap(bitmap, left, top, paint);
        }
    }
}
