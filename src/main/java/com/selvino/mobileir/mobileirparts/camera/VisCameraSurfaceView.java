/*
 * Shows a live preview from a device camera on a surface, can take JPEG pictures and pass preview
 * frames to a listener, and turns the preview when the device is held upright or upside down.
 * Surface lifecycle events drive everything: creation enables an orientation listener and opens
 * the camera on a worker thread, and destruction disables it and releases the camera on another
 * thread. Opening waits until mCamera is null, so a release still in progress finishes first. The
 * cameraOrite and isPreviewing fields are shared between the worker threads, the sensor listener
 * and the picture callback.
 */
package com.selvino.mobileir.mobileirparts.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selvino.mobileir.mobileirparts.MainApp;
import com.selvino.mobileir.mobileirparts.model.CameraPreviewSize;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/*可见光相机拍照类，左右旋转自适应*/
public class VisCameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
    private static final String TAG = "CameraSurfaceView";
    private SurfaceHolder mSurfaceHolder;
    private Context mContext;
    private int mSurfaceViewWidth;
    private int mSurfaceViewHeight;
    public static final int BEST_PREVIEW_WIDTH = 800;
    public static final int BEST_PREVIEW_HEIGHT = 600;
    private int BEST_PICTURE_WIDTH = 1920;
    private int BEST_PICTURE_HEIGHT = 1440;
    /**
     * Set by the opening thread and cleared by the releasing thread; openCamera polls it to learn
     * when a previous camera has been released.
     */
    private volatile Camera mCamera;
    private volatile int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private CameraPreviewSize mPreviewSize;
    private Camera.Parameters mParams;

    /**
     * Becomes true only after startPreview succeeds, and false after stopCamera. takePicture and
     * startPreviewCallBack do nothing while it is false.
     */
    private boolean isPreviewing = false;
    private CamOpenOverCallback callback;

    private OrientationEventListener mOrientationEventListener;

    public VisCameraSurfaceView(Context context)
    {
        super(context);
        mContext = context;
        init();
    }

    public VisCameraSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void setCamOpenOverCallback(CamOpenOverCallback callback)
    {
        this.callback = callback;
    }

    private void init()
    {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        // TRANSPARENT format and the push-buffer type are set once, before the surface exists, so
        // they apply from surfaceCreated onward.
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // The listener is rebuilt each time the surface is created; surfaceDestroyed disables the
        // same instance.
        initOrientationEventListener();
        if (mOrientationEventListener.canDetectOrientation())
            mOrientationEventListener.enable();
        Log.d(TAG, "surfaceCreated");
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // Stores the surface size each time the surface changes; size selection below does not
        // read these values.
        mSurfaceViewWidth = width;
        mSurfaceViewHeight = height;
        Log.d(TAG, "surfaceChanged width:" + width + " height:" + height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        Log.d(TAG, "surfaceDestroyed");
        if (mOrientationEventListener.canDetectOrientation())
            mOrientationEventListener.disable();
        stopCamera();
    }

    /**
     * 开启相机
     */
    private void openCamera()
    {
        new Thread()
        {
            public void run()
            {
                // Polls every 10 ms until a pending stopCamera thread has released the camera and
                // set mCamera to null, so reOpenCamera can start both threads at once.
                while (mCamera != null)
                {
                    try
                    {
                        sleep(10);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                cameraId = MainApp.Companion.getVisCameraId();
                // If Camera.open throws (for example, the camera is busy), the thread logs and
                // ends with mCamera still null, so nothing is previewed and no listener method
                // runs.
                try
                {
                    mCamera = Camera.open(cameraId);
                }
                catch (RuntimeException e)
                {
                    Log.e(TAG, "Camera.open failed", e);
                    return;
                }
                Log.d(TAG, "Camera.open");
                startPreview(mSurfaceHolder);

                // Runs on this worker thread, not the UI thread. onPreviewSucc runs once
                // startPreview returns, even if setting the preview display failed.
                if (callback != null)
                {
                    callback.onPreviewSucc();
                    startPreviewCallBack();
                }
            }
        }.start();
    }

    public boolean isPreview()
    {
        return isPreviewing;
    }

    public void startPreviewCallBack()
    {
        // Frames are forwarded only once the preview has started; each byte array from the camera
        // goes unchanged to onPreviewFrame.
        if (isPreviewing)
        {
            /**
             * 设置Camera预览回调
             */
            mCamera.setPreviewCallback(new Camera.PreviewCallback()
            {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera)
                {
                    callback.onPreviewFrame(data);
                }
            });
        }
    }

    /**
     * Last orientation the sensor listener acted on: 0 for upright and 2 for upside down.
     */
    private int mLastOrientation = 0;
    /**
     * Display rotation in degrees passed to setDisplayOrientation. Startup and the sensor listener
     * both write it.
     */
    private int cameraOrite = 90;

    /**
     * 开启预览
     */
    @SuppressWarnings("deprecation")
    private void startPreview(SurfaceHolder holder)
    {
        // The cast needs the view's context to be an Activity. Display rotations not matched below
        // keep the previous cameraOrite, so ROTATION_0 on an inner-module device leaves it at 90.
        int rotation = ((Activity)mContext).getWindowManager().getDefaultDisplay().getRotation();
        Log.d(TAG,"cameraOrite rotation = " + rotation);
        if (MainApp.Companion.getInnerMozuDevice()){
            if ( rotation == Surface.ROTATION_90)
                cameraOrite = 90;
            else if(Surface.ROTATION_270 == rotation)
                cameraOrite = 270;
        }else{
            if ( rotation == Surface.ROTATION_0)
                cameraOrite = 90;
            else if(Surface.ROTATION_180 == rotation)
                cameraOrite = 270;
        }
        Log.d(TAG,"cameraOrite = " + cameraOrite);

        if (mCamera != null)
        {
            mParams = mCamera.getParameters();
            mParams.setPictureFormat(ImageFormat.JPEG);

            // When no supported size meets the limits, the camera keeps its own picture size. In
            // the same case for the preview, mPreviewSize is not replaced.
            Size pictureSize = getBestPictureSize(mParams);
            if (pictureSize != null)
            {
                mParams.setPictureSize(pictureSize.width, pictureSize.height);
                Log.d(TAG, "Camera pictureSize width:" + pictureSize.width + " height:" + pictureSize.height);
            }

            Size previewSize = getBestPreviewSize(mParams);
            if (previewSize != null)
            {
                mPreviewSize = new CameraPreviewSize(previewSize.width, previewSize.height);
                mParams.setPreviewSize(previewSize.width, previewSize.height);
                Log.d(TAG, "Camera previewSize width:" + previewSize.width + " height:" + previewSize.height);
            }

            mCamera.setDisplayOrientation(cameraOrite);
            // Parameters are applied before setPreviewDisplay and startPreview, so the chosen
            // sizes and orientation are in place from the first frame.
            mCamera.setParameters(mParams);
            Log.i(TAG, "Camera final previewSize width:" + mCamera.getParameters().getPreviewSize().width + " height:" + mCamera.getParameters().getPreviewSize().height);

            try
            {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
                // Reached only when setPreviewDisplay did not throw; on an IOException the flag
                // stays false.
                isPreviewing = true;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 自适应注册相机预览大小
     */
    private Size getBestPreviewSize(Camera.Parameters parameters)
    {
        // Picks the smallest supported preview size that is at least 800x600 and has a
        // height-to-width ratio within 0.1 of 0.75, from 0.65 to 0.85. For example, from 1920x1080
        // (ratio 0.5625, rejected), 1280x960 and 800x600, it returns 800x600. Returns null when
        // nothing qualifies.
        Size result = null;
        Size previewSize;
        List<Size> sizeList = parameters.getSupportedPreviewSizes();
        Iterator<Size> it = sizeList.iterator();  // 得到迭代器
        while (it.hasNext())  // 判断集合中是否存在下一个元素
        {
            previewSize = it.next(); // 得到下一个元素
            Log.d(TAG, "getBestPreviewSize previewSize width:" + previewSize.width + " height: " + previewSize.height);
            if ((previewSize.width >= BEST_PREVIEW_WIDTH) && (previewSize.height >= BEST_PREVIEW_HEIGHT))//可接受的大小
            {
                if (Math.abs((float) previewSize.height / previewSize.width - 0.75) <= 0.1)// 保持图像的长宽比
                {//长宽比相同
                    if (result == null)
                    {
                        result = previewSize;
                    }
                    else
                    {
                        int resultArea = result.width * result.height;
                        int newArea = previewSize.width * previewSize.height;

                        // A strict comparison, so of two qualifying sizes with equal area the one
                        // listed first is kept.
                        if (newArea < resultArea)
                        {
                            result = previewSize;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * 自适应获取相机拍照大小
     */
    private Size getBestPictureSize(Camera.Parameters parameters)
    {
        // Same rule as getBestPreviewSize with a 1920x1440 minimum. From 4000x3000 and 2560x1920,
        // both ratio 0.75, it returns 2560x1920 (4,915,200 pixels against 12,000,000). 1920x1080
        // fails on height.
        Size result = null;
        Size pictureSize;
        List<Size> sizeList = parameters.getSupportedPictureSizes();
        Iterator<Size> it = sizeList.iterator();  // 得到迭代器
        while (it.hasNext())  // 判断集合中是否存在下一个元素
        {
            pictureSize = it.next(); // 得到下一个元素
            Log.i(TAG, "getBestPictureSize pictureSize width:" + pictureSize.width + " height: " + pictureSize.height);
            if ((pictureSize.width >= BEST_PICTURE_WIDTH) && (pictureSize.height >= BEST_PICTURE_HEIGHT))//可接受的大小
            {
                if (Math.abs((float) pictureSize.height / pictureSize.width - 0.75) <= 0.1)// 保持图像的长宽比
                {//长宽比相同
                    if (result == null)
                    {
                        result = pictureSize;
                    }
                    else
                    {
                        int resultArea = result.width * result.height;
                        int newArea = pictureSize.width * pictureSize.height;

                        if (newArea < resultArea)
                        {
                            result = pictureSize;
                        }
                    }
                }
            }
        }

        return result;
    }

    private void stopCamera()
    {
        new Thread()
        {
            public void run()
            {
                // Locks the same monitor as applyDisplayOrientation, so a rotation change cannot
                // call stop and start on a camera while it is being released.
                synchronized (VisCameraSurfaceView.this)
                {
                    if (mCamera != null)
                    {
                        // The preview callback is cleared before stopping and releasing, so no
                        // frame is delivered after release. Setting mCamera to null last is the
                        // signal openCamera waits for.
                        mCamera.setPreviewCallback(null);
                        mCamera.stopPreview();
                        isPreviewing = false;
                        mCamera.release();
                        Log.d(TAG, "Camera.release");
                        mCamera = null;
                    }
                }
            }
        }.start();
    }

    /**
     * Preview is stopped around setDisplayOrientation and then started again with the current
     * cameraOrite.
     */
    private synchronized void applyDisplayOrientation()
    {
        if (mCamera != null)
        {
            mCamera.stopPreview();
            mCamera.setDisplayOrientation(cameraOrite);
            mCamera.startPreview();
        }
    }

    public void reOpenCamera()
    {
        // Both calls start threads and return at once; the open thread's wait loop puts the
        // release first.
        stopCamera();
        openCamera();
    }

    /**
     * The camera stops its preview after taking a picture, so this hands the JPEG bytes to the
     * listener and restarts the preview to keep the view live.
     */
    Camera.PictureCallback mJpegPictureCallback = new Camera.PictureCallback()
    {
        @Override
        public void onPictureTaken(byte[] data, Camera camera)
        {
            callback.onTakeVisPicSucc(data);
            mCamera.startPreview();
            isPreviewing = true;
        }
    };

    public void takePicture()
    {
        if (isPreviewing && mCamera != null)
        {
            // Only the JPEG callback is passed; no shutter or raw callback is requested.
            mCamera.takePicture(null, null, mJpegPictureCallback);
        }
    }

    public CameraPreviewSize getVisPreviewSize()
    {
        // Before any size has been chosen, a default CameraPreviewSize is returned instead of
        // null.
        if (mPreviewSize == null)
        {
            return new CameraPreviewSize();
        }

        return mPreviewSize;
    }

    private void initOrientationEventListener()
    {
        mOrientationEventListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL)
        {
            @Override
            public void onOrientationChanged(int orientation)
            {
                // Reports ORIENTATION_UNKNOWN when the device lies flat; those readings are
                // ignored.
                if (orientation == ORIENTATION_UNKNOWN)
                {
                    return; // 手机平放时，检测不到有效的角度
                }

                int devOrientation = 0;
                // Angles map to 0, 90, 180 or 270 only within 10 degrees of each, bounds excluded;
                // anything else, for example 45 or 100, is dropped. Only 0 and 180 change anything
                // below.
                if ((orientation > 350 || orientation < 10))//正常屏幕
                {
                    devOrientation = 0;
                }
                else if (orientation > 80 && orientation < 100)//屏幕在左
                {
                    devOrientation = 90;
                }
                else if (orientation > 170 && orientation < 190)//屏幕倒转
                {
                    devOrientation = 180;
                }
                else if (orientation > 260 && orientation < 280)//屏幕在右
                {
                    devOrientation = 270;
                }
                else
                {
                    return;
                }

                // mLastOrientation makes each branch act once per change of posture rather than on
                // every sensor reading. Example with the switch on, a device without the inner
                // module and a reading of 175: devOrientation is 180, and mLastOrientation goes
                // from 0 to 2. cameraOrite becomes 270 and is applied if a preview is running.
                if (MainApp.Companion.getIsScreenSwitchOpen())//开启了左右屏幕旋转开关，自适应置零
                {
                    if (devOrientation == 0 && (mLastOrientation != 0))
                    {
                        mLastOrientation = 0;
                        if (MainApp.Companion.getInnerMozuDevice()){
                            cameraOrite = 270;
                        }else{
                            cameraOrite = 90;
                        }

                        if (isPreviewing)
                        {
                            Log.d(TAG,"旋转开关开启 设置90");
                            applyDisplayOrientation();
                        }
                    }
                    else if (devOrientation == 180 && (mLastOrientation != 2))
                    {
                        mLastOrientation = 2;
                        if (MainApp.Companion.getInnerMozuDevice())
                            cameraOrite = 90;
                        else
                            cameraOrite = 270;
                        if (isPreviewing)
                        {
                            Log.d(TAG,"旋转开关开启 设置270");
                            applyDisplayOrientation();
                        }
                    }
                }
                else//否则，不旋转
                {
                    // With the switch off, upright sets the same values as with it on, while
                    // upside down sets cameraOrite to 90 for both kinds of device.
                    if (devOrientation == 0 && (mLastOrientation != 0))
                    {
                        mLastOrientation = 0;
                        if (MainApp.Companion.getInnerMozuDevice()){
                            cameraOrite = 270;
                        }else{
                            cameraOrite = 90;
                        }
                        if (isPreviewing)
                        {
                            Log.d(TAG,"旋转开关开启 设置90");
                            applyDisplayOrientation();
                        }
                    }
                    else if (devOrientation == 180 && (mLastOrientation != 2))
                    {
                        mLastOrientation = 2;
                        if (MainApp.Companion.getInnerMozuDevice())
                            cameraOrite = 90;
                        else
                            cameraOrite = 90;
                        if (isPreviewing)
                        {
                            Log.d(TAG,"旋转开关开启 仍然设置90");
                            applyDisplayOrientation();
                        }
                    }
                }
            }
        };
    }

    /**
     * Gets events from the camera threads and the picture callback: onPreviewSucc after the
     * preview start attempt, onTakeVisPicSucc with the JPEG bytes, and onPreviewFrame with each
     * raw preview frame.
     */
    public interface CamOpenOverCallback
    {
        public void onPreviewSucc();

        public void onTakeVisPicSucc(byte[] data);

        public void onPreviewFrame(byte[] data);
    }
}
