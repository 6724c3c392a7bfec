/*
 * Draws each bitmap passed to doDraw onto a transparent SurfaceView, wiping the previous frame and
 * placing the image through a scale-and-translate matrix set by scale(). The surface lifecycle
 * callbacks gate drawing through isPrepare. doDraw and surfaceDestroyed take the same lock on this
 * view, so the flag cannot be cleared while a frame is being drawn. While the surface exists, an
 * orientation listener sorts sensor angles into four positions and writes the result into
 * MainApp.rotateDegree and MainApp.oritionType; scale() also sets rotateDegree from the display
 * rotation. A registered callback is told when the surface is created, so callers know from then
 * on that frames can be shown.
 */
package com.selvino.mobileir.mobileirparts.view.widget

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.hardware.SensorManager
import android.util.AttributeSet
import android.util.Log
import android.view.OrientationEventListener
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView

import com.selvino.mobileir.mobileirparts.MainApp

class IrSurfaceView : SurfaceView, SurfaceHolder.Callback {
    private var mHolder: SurfaceHolder? = null
    private var p: Paint? = null
    private var p1: Paint? = null
    private var mMatrix: Matrix? = null
    private var mPaintFilter: PaintFlagsDrawFilter? = null
    private var mCanvas: Canvas? = null
    @Volatile
    private var isPrepare = false      //用于图像生成时，判断SurfaceView是否准备好
    @Volatile
    private var isLockImage = false    //用于决定显示或不显示图像

    private val mCtx: Context
    /**
     * Copy of the nine matrix entries, taken in scale() after both scaling and translation have
     * been applied.
     */
    private val mBeforeRotateMatrixValues = FloatArray(9)
    private var mOrientationEventListener: OrientationEventListener? = null
    /**
     * Last settled position, coded 0, 1, 2, 3 for 0, 90, 180 and 270 degrees, so a listener acts
     * only when the position really changes and not on every sensor event.
     */
    private var mLastOrientation = 0

    private var callback: IfrCamOpenOverCallback? = null

    constructor(context: Context) : super(context) {
        mCtx = context
        init()
    }


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mCtx = context
        init()
    }

    private fun initOrientationEventListener() {
        // Replaces mOrientationEventListener with a new listener but does not enable it;
        // surfaceCreated enables it afterwards.
        mOrientationEventListener = object : OrientationEventListener(mCtx,
            SensorManager.SENSOR_DELAY_NORMAL) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return
                }
                var rotation = 0
                // Each angle must fall strictly within 10 degrees of 0, 90, 180 or 270, for
                // example 355 counts as 0 and 95 as 90; angles in between, such as 45, return
                // early and change nothing.
                if (orientation > 350 || orientation < 10) {
                    rotation = 0
                } else if (orientation > 80 && orientation < 100) {
                    rotation = 90
                } else if (orientation > 170 && orientation < 190) {
                    rotation = 180
                } else if (orientation > 260 && orientation < 280) {
                    rotation = 270
                } else {
                    return
                }
                // For example, turning from upside down (last 2) to 355 degrees sets last to 0,
                // rotateDegree to 1 and oritionType to 1; a second reading of 5 degrees does
                // nothing because last is already 0.
                if (rotation == 0 && mLastOrientation != 0) {//手机方向转为正竖屏
                    mLastOrientation = 0
                    MainApp.rotateDegree = 1
                    MainApp.oritionType = 1
                    Log.d(TAG, "orientation = rotateType = 1")
                } else if (rotation == 180 && mLastOrientation != 2) {//手机方向转为倒竖屏
                    mLastOrientation = 2
                    MainApp.rotateDegree = 1
                    MainApp.oritionType = 3
                    Log.d(TAG, "orientation = rotateType = 3")
                } else if (rotation == 90 && mLastOrientation != 1) {//手机方向向右转横屏
                    mLastOrientation = 1
                    MainApp.oritionType = 0
                } else if (rotation == 270 && mLastOrientation != 3) {//手机方向向左转横屏
                    mLastOrientation = 3
                    MainApp.oritionType = 2
                }
            }
        }
    }

    private fun rotateIrSurfaceView() {
        // mCtx must be an Activity here, or the cast throws ClassCastException.
        val rotation = (mCtx as Activity).windowManager.defaultDisplay.rotation
        // Only ROTATION_0 and ROTATION_180 are handled; for 90 or 270, rotateDegree keeps its
        // current value.
        when (rotation) {
            Surface.ROTATION_0 -> {
                MainApp.rotateDegree = 1
                Log.d(TAG, "init = rotateType = 1")
            }
            Surface.ROTATION_180 -> {
                MainApp.rotateDegree = 3
                Log.d(TAG, "init = rotateType = 3")
            }
        }
    }

    //用于设置IrSurfaceView性质
    private fun init() {

        mHolder = holder
        mHolder?.addCallback(this)
        // With a transparent pixel format, pixels not covered by the bitmap show the views behind
        // this surface.
        mHolder?.setFormat(PixelFormat.TRANSPARENT)    //设置SurfaceView为透明属性
        p = Paint()
        p?.alpha = 0xFF
        p?.isAntiAlias = true
        p?.isFilterBitmap = true

        p1 = Paint()
        p1?.style = Paint.Style.STROKE
        p1?.strokeWidth = 10f
        p1?.isAntiAlias = true
        mMatrix = Matrix()
        mMatrix?.setScale(1f, 1f)
        // Adds bitmap filtering and anti-aliasing to every draw made on a canvas that uses this
        // filter, smoothing the scaled bitmap.
        mPaintFilter = PaintFlagsDrawFilter(0,
            Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
    }

    //用于决定IrSurfaceView是否显示（设置为true表示锁住画面不显示）
    fun setIsLockImage(isLock: Boolean) {
        this.isLockImage = isLock
    }

    //用于根据屏幕取得的图像进行画图
    fun doDraw(bitmap: Bitmap?, shutterFlag: Int, isCameraFound: Boolean,
        isBodyFound: Boolean, fpaintArray: Array<FloatArray>) {

        // Holds the same lock as surfaceDestroyed, so the surface cannot be reported as destroyed
        // halfway through a frame.
        synchronized(this) {

            //如果画面被锁住、SurfaceView未准备好、没有图像或者快门标志为1，不画图
            if (isLockImage || !isPrepare || bitmap == null
                || shutterFlag == 1
            ) {
                return
            } else {
                try {
                    mCanvas = mHolder?.lockCanvas()
                    mCanvas?.drawFilter = mPaintFilter
                    // Because the surface is transparent, the last frame has to be cleared, not
                    // painted over, or its pixels would show through transparent parts of the new
                    // bitmap.
                    mCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                    mCanvas?.drawBitmap(bitmap, mMatrix, p)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Posting runs in finally so a canvas locked before a drawing error is still
                    // released, but only when a canvas exists and the surface is still valid.
                    val surface = mHolder!!.surface
                    if (mCanvas != null && mHolder != null && surface != null
                        && surface.isValid
                    ) {
                        try {
                            mHolder?.unlockCanvasAndPost(mCanvas)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        }
    }

    /**
     * Rebuilds the matrix from scratch, so calls do not add up; for example scale(2f, 10f, 20f)
     * maps bitmap pixel (5, 5) to (20, 30), because it is scaled first and then shifted.
     */
    fun scale(scale: Float, x: Float, y: Float) {
        Log.d(TAG, "RESET")
        mMatrix?.reset()
        mMatrix?.setScale(scale, scale)
        mMatrix?.postTranslate(x, y)
        mMatrix?.getValues(mBeforeRotateMatrixValues)

        // Runs after the matrix is set, so rotateDegree matches the display at the time of each
        // rescale.
        rotateIrSurfaceView()
    }

    /**
     * Sets the alpha of the bitmap paint, not of the view. Values outside 0 to 255, such as 300,
     * are ignored and the previous alpha stays.
     */
    fun setAlpha(alpha: Int) {
        if (alpha >= 0 && 255 >= alpha) {
            p?.alpha = alpha
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // If no listener was ever built, one is made here; this variant updates only rotateDegree,
        // setting 1 for 0 degrees and 3 for 180.
        if (mOrientationEventListener == null) {
            mOrientationEventListener = object : OrientationEventListener(mCtx,
                SensorManager.SENSOR_DELAY_NORMAL) {
                override fun onOrientationChanged(orientation: Int) {
                    if (orientation == ORIENTATION_UNKNOWN) {
                        return
                    }
                    var rotation = 0
                    if (orientation > 350 || orientation < 10) {
                        rotation = 0
                    } else if (orientation > 80 && orientation < 100) {
                        rotation = 90
                    } else if (orientation > 170 && orientation < 190) {
                        rotation = 180
                    } else if (orientation > 260 && orientation < 280) {
                        rotation = 270
                    } else {
                        return
                    }
                    if (rotation == 0 && mLastOrientation != 0) {
                        mLastOrientation = 0
                        MainApp.rotateDegree = 1
                        Log.d(TAG, "orientation = rotateType = 1")
                    } else if (rotation == 180 && mLastOrientation != 2) {
                        mLastOrientation = 2
                        MainApp.rotateDegree = 3
                        Log.d(TAG, "orientation = rotateType = 3")
                    }
                }
            }
        }
        // The listener is stopped on detach only when the device reports it can detect
        // orientation.
        if (mOrientationEventListener != null
            && mOrientationEventListener?.canDetectOrientation()!!
        ) {
            mOrientationEventListener?.disable()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        isPrepare = true
        // Any earlier listener is disabled before it is replaced, so it stops receiving sensor
        // events.
        mOrientationEventListener?.disable()
        initOrientationEventListener()
        if (mOrientationEventListener?.canDetectOrientation()!!) {
            mOrientationEventListener?.enable()
        }
        // Runs after isPrepare is set, so the callback can start drawing at once.
        if (null != callback) {
            callback!!.onSurfaceCreated()
        }
        Log.d(TAG, "holder onSurfaceCreated")
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int,
        height: Int) {
        Log.d(TAG, "holder surfaceChanged")
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        synchronized(this) {
            isPrepare = false
            Log.d(TAG, "holder destroyed")
        }
    }

    private var isStart = false
    private var lastTime: Long = 0
    private var count: Int = 0
    private var sum: Int = 0
    private val TEST_FRAME_COUNT = 1000
    private var avg = -1
    private var min: Long = -1
    private var max: Long = -1

    /**
     * The first call only starts the timer; each later call records the time since the previous
     * call, keeping a running sum, minimum and maximum.
     */
    private fun testFrameRate() {
        if (!isStart) {
            isStart = true
            lastTime = System.currentTimeMillis()
            return
        }
        val currentTime = System.currentTimeMillis()
        val gapTime = currentTime - lastTime
        count++
        sum += gapTime.toInt()
        if (min.toInt() == -1) {
            min = gapTime
        }
        if (max.toInt() == -1) {
            max = gapTime
        }
        min = Math.min(min, gapTime)
        max = Math.max(max, gapTime)
        Log.d("testIrFrameRate", "第" + count + "帧耗时：" + gapTime + "ms")
        lastTime = System.currentTimeMillis()
        if (count == TEST_FRAME_COUNT) {
            // Removes the spread between the extremes from the sum before integer division; for
            // example, sum 40000, max 60 and min 30 give (40000 - 30) / 1000 = 39.
            avg = (sum - (max - min).toInt()) / TEST_FRAME_COUNT
            Log.i("testIrFrameRate",
                TEST_FRAME_COUNT.toString() + "帧平均耗时" + avg + "ms 最小值 " + min + " ms 最大值 "
                        + max + " ms")
            count = 0
            sum = 0
            min = 0
            max = 0
        }
    }

    fun setIfrCamOpenOverCallback(callback: IfrCamOpenOverCallback) {
        this.callback = callback
    }

    interface IfrCamOpenOverCallback {
        fun onSurfaceCreated()
    }

    companion object {
        private val TAG = "IrSurfaceView"
    }
}
