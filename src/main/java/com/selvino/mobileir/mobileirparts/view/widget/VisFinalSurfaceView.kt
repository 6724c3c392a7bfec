/*
 * A transparent SurfaceView that overlays an infrared bitmap on a visible-light bitmap. The
 * visible frame is scaled and shifted by a matrix, and the infrared frame is drawn over it at the
 * origin through a semi-transparent paint. doDraw only draws once all of these hold: scaleVis has
 * unlocked drawing, surfaceCreated has marked the surface ready, and surfaceDestroyed has not
 * cleared it. Along the way, an orientation listener and the display rotation write orientation
 * codes into shared MainApp fields.
 */
package com.selvino.mobileir.mobileirparts.view.widget

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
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

class VisFinalSurfaceView : SurfaceView, SurfaceHolder.Callback {

    companion object {
        private const val TAG = "VisFinalSurfaceView"
    }

    /**
     * Running frame-timing state for testFrameRate, averaged over windows of TEST_FRAME_COUNT
     * frames; min and max start at -1 as a marker for "no sample yet".
     */
    private val TEST_FRAME_COUNT = 1000
    private var count: Int = 0
    private var lastTime: Long = 0
    private var sum = 0
    private var avg = -1
    private var min: Long = -1
    private var max: Long = -1

    private var mHolder: SurfaceHolder? = null
    private var mCanvas: Canvas? = null
    private var mOrientationEventListener: OrientationEventListener? = null
    private var mLastOrientation: Int = 0

    private var mVisPaint: Paint? = null
    private var mIrPaint: Paint? = null


    private var mVisMatrix: Matrix? = null
    private var mIrMatrix: Matrix? = null
    /**
     * Row-major snapshots of the visible and infrared matrices, taken right after scaleVis and
     * scaleIr build them.
     */
    private val mBeforeRotateMatrixValues = FloatArray(9)
    private val mBeforeRotateIrMatrixValues = FloatArray(9)

    private var callback: VisCamOpenOverCallback? = null

    /**
     * Volatile so that changes made by the surface callbacks and scaleVis are visible to whichever
     * thread calls doDraw.
     */
    @Volatile
    private var isVisPrepare: Boolean = false

    @Volatile
    private var isVisLockImage: Boolean = true //调用scaleVis之前不绘制

    private var isStart: Boolean = false

    private var mCtx: Context? = null

    interface VisCamOpenOverCallback {
        fun onSurfaceCreated()
    }

    /**
     * Both constructors keep the context for the orientation listener and the Activity cast, then
     * share init.
     */
    constructor(context: Context) : super(context) {
        mCtx = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mCtx = context
        init()
    }

    private fun initOrientationEventListener() {
        // Uses bands 20 degrees wide around 0, 90, 180 and 270 degrees. Readings between bands
        // return early, so the last orientation holds until the device is clearly turned. For
        // example, 95 gives 90, but 120 is ignored. Readings below 10 or above 350 give 0.
        mOrientationEventListener = object : OrientationEventListener(mCtx, SensorManager.SENSOR_DELAY_NORMAL) {

            override fun onOrientationChanged(orientation: Int) {
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return
                }
                var rotateType = 0

                if (orientation <= 350 && orientation >= 10) {
                    if (orientation in 81..99) {
                        rotateType = 90
                    } else if (orientation in 171..189) {
                        rotateType = 180
                    } else if (orientation in 261..279) {
                        rotateType = 270
                    } else {
                        return
                    }
                }


                // Only a change from mLastOrientation updates MainApp, so repeated readings in the
                // same band do nothing. 90 and 270 set only oritionType and leave rotateDegree
                // untouched.
                if (rotateType == 0 && mLastOrientation != 0) { //正方向
                    mLastOrientation = 0
                    MainApp.rotateDegree = 1
                    MainApp.oritionType = 1
                    Log.d(TAG, "orientation = rotateType = 1")
                } else if (rotateType == 180 && mLastOrientation != 2) { //倒置
                    mLastOrientation = 2
                    MainApp.rotateDegree = 1
                    MainApp.oritionType = 3
                    Log.d(TAG, "orientation = rotateType = 3")
                } else if (rotateType == 90 && mLastOrientation != 1) { //方向向左转90度
                    mLastOrientation = 1
                    MainApp.oritionType = 0

                } else if (rotateType == 270 && mLastOrientation != 3) { //方向向右转90度，俯视转法为加360减90
                    mLastOrientation = 3
                    MainApp.oritionType = 2
                }
            }

        }

    }

    /**
     * Requires mCtx to be an Activity, or the cast throws. ROTATION_0 maps to 1 and ROTATION_180
     * to 3, while 90 and 270 keep the previous rotateDegree.
     */
    private fun rotateVisSurfaceView() {
        val windowManager = (mCtx as Activity).windowManager
        val display = windowManager.defaultDisplay
        val rotation = display.rotation

        when (rotation) {
            Surface.ROTATION_0 -> {
                MainApp.rotateDegree = 1
                Log.d(TAG, "init = rotateType = 1")
            }
            Surface.ROTATION_90 -> {
            }
            Surface.ROTATION_270 -> {
            }
            Surface.ROTATION_180 -> {
                MainApp.rotateDegree = 3
                Log.d(TAG, "init = rotateType = 3")
            }
        }
    }

    private fun init() {
        // Registering this view as the holder callback is what drives surfaceCreated and
        // surfaceDestroyed. The transparent format lets content behind the surface show through
        // the cleared pixels.
        mHolder = this.holder
        mHolder?.addCallback(this)
        mHolder?.setFormat(PixelFormat.TRANSPARENT)
        mIrPaint = Paint()
        mVisPaint = Paint()
        // An alpha of 178 out of 255 makes the infrared layer about 70% opaque. setAlpha can
        // change it later.
        mIrPaint?.alpha = 178
        mIrPaint?.isAntiAlias = true
        mIrPaint?.isFilterBitmap = true
        mVisMatrix = Matrix()
        mVisMatrix?.setScale(1F, 1F)
        mIrMatrix = Matrix()
        mIrMatrix?.setScale(1F, 1F)
    }

    fun setIsLockImage(isLock: Boolean) {
        isVisLockImage = isLock
    }

    /**
     * Each guard returns quietly, so a frame is simply dropped when drawing is locked, the surface
     * is not ready or is invalid, either bitmap is null, or shutterFlag is 1.
     */
    fun doDraw(irBitmap: Bitmap?, visBitmap: Bitmap?, shutterFlag: Int) {
        if (isVisLockImage) {
            return
        }
        if (!isVisPrepare) {
            return
        }
        if (irBitmap === null || visBitmap === null) {
            return
        }

        if (shutterFlag == 1) {
            return
        }
        val surface = mHolder!!.surface
        if (surface === null || !surface.isValid) {
            return
        }
        try {
            mCanvas = mHolder?.lockCanvas()
            // Clearing with CLEAR mode removes the previous frame's pixels, which a transparent
            // surface would otherwise keep. The visible frame is drawn first so the infrared layer
            // lands on top.
            mCanvas?.drawColor(0, PorterDuff.Mode.CLEAR)
            mCanvas?.drawBitmap(visBitmap, mVisMatrix, mVisPaint)
            mCanvas?.drawBitmap(irBitmap, 0f, 0f, mIrPaint)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Posting happens in finally so the canvas is released even when drawing throws; a
            // canvas left locked would block the next lockCanvas.
            unlockCanvas()
        }
    }

    private fun unlockCanvas() {
        if (mCanvas != null && mHolder != null) {
            try {
                mHolder?.unlockCanvasAndPost(mCanvas)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * The matrix maps a point p to p * scale + offset. With scale 2 and x 10, source column 5
     * lands at column 20. Calling this is what first allows doDraw to draw, and it also refreshes
     * rotateDegree from the display.
     */
    fun scaleVis(scale: Float, x: Float, y: Float) {
        Log.d(TAG, "VisFinalSurfaceView scale=$scale")
        mVisMatrix?.reset()
        mVisMatrix?.setScale(scale, scale)
        mVisMatrix?.postTranslate(x, y)
        mVisMatrix?.getValues(mBeforeRotateMatrixValues)
        isVisLockImage = false
        rotateVisSurfaceView()
    }

    /**
     * Builds the infrared matrix the same way as scaleVis, but doDraw places the infrared bitmap
     * at (0, 0) without it.
     */
    fun scaleIr(scale: Float, x: Float, y: Float) {
        Log.d(TAG, "VisFinalSurfaceView irScale=$scale")
        mIrMatrix?.reset()
        mIrMatrix?.setScale(scale, scale)
        mIrMatrix?.postTranslate(x, y)
        mIrMatrix?.getValues(mBeforeRotateIrMatrixValues)
    }


    /**
     * Values outside 0..255 are ignored and keep the current alpha.
     */
    fun setAlpha(alpha: Int) {
        if (alpha < 0 || alpha > 255) {
            return
        }
        mIrPaint?.alpha = alpha
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // If no listener exists yet, a fallback one is built here. It uses the same bands, but it
        // updates only rotateDegree and reacts only to 0 and 180.
        if (mOrientationEventListener == null) {
            mOrientationEventListener = object : OrientationEventListener(mCtx, SensorManager.SENSOR_DELAY_NORMAL) {
                override fun onOrientationChanged(orientation: Int) {
                    if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                        return
                    }
                    var rotateType = 0
                    if (orientation <= 350 && orientation >= 10) {
                        if (orientation > 80 && orientation < 100) {
                            rotateType = 90
                        } else if (orientation > 170 && orientation < 190) {
                            rotateType = 180
                        } else if (orientation > 260 && orientation < 280) {
                            rotateType = 270
                        } else {
                            return
                        }
                    }
                    if (rotateType == 0 && mLastOrientation != 0) { //正方向
                        mLastOrientation = 0
                        MainApp.rotateDegree = 1
                        Log.d(TAG, "orientation = rotateType = 1")
                    } else if (rotateType == 180 && mLastOrientation != 2) { //倒置
                        mLastOrientation = 2
                        MainApp.rotateDegree = 3
                        Log.d(TAG, "orientation = rotateType = 3")
                    }
                }
            }
        }

        // The listener is disabled only when the device can detect orientation, which mirrors the
        // check used when enabling it.
        if (mOrientationEventListener != null) {
            mOrientationEventListener?.apply {
                if (canDetectOrientation()) {
                    disable()
                }
            }
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Marked ready before the callback fires, so a frame drawn from onSurfaceCreated is not
        // dropped.
        isVisPrepare = true
        // The previous listener is disabled before being replaced, so it stops receiving sensor
        // events once it is no longer referenced.
        mOrientationEventListener?.disable()
        initOrientationEventListener()
        if (mOrientationEventListener != null) {
            mOrientationEventListener?.apply {
                if (canDetectOrientation()) {
                    enable()
                }
            }
        }
        if (null != callback) {
            callback?.onSurfaceCreated()
        }
        Log.d(TAG, "holder onSurfaceCreated")
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        Log.d(TAG, "holder surfaceChanged")
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        synchronized(this) {
            // Clearing the flag makes doDraw stop before it tries to lock a destroyed surface.
            isVisPrepare = false
            Log.d(TAG, "holder destroyed")
        }
    }

    private fun testFrameRate() {
        // The first call only records a start time, since an interval needs two timestamps.
        if (!isStart) {
            isStart = true
            lastTime = System.currentTimeMillis()
            return
        }
        val s = System.currentTimeMillis() - lastTime
        count++
        sum += s.toInt()
        if (min.toInt() == -1) {
            min = s
        }
        if (max.toInt() == -1) {
            max = s
        }
        min = Math.min(min, s)
        max = Math.max(max, s)
        Log.d("testVisFrameRate", "第" + count + "帧耗时：" + s + "ms")
        lastTime = System.currentTimeMillis()
        if (count == TEST_FRAME_COUNT) {
            // The spread between max and min is subtracted before integer division. For example,
            // sum 33000, max 50 and min 20 give (33000 - 30) / 1000 = 32.
            avg = (sum - (max - min).toInt()) / TEST_FRAME_COUNT
            Log.i("testVisFrameRate", TEST_FRAME_COUNT.toString() + "帧平均耗时" + avg + "ms " +
                    "最小值 " + min + " ms " + "最大值 " + max + " ms")
            // The counters reset after each window, with min and max set back to 0.
            count = 0
            sum = 0
            min = 0
            max = 0
        }
    }

    fun setVisCamOpenOverCallback(callback: VisCamOpenOverCallback) {
        this.callback = callback
    }
}
