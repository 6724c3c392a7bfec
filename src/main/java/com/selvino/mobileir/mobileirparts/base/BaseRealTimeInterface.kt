/*
 * Declares the callbacks that a realtime IR view provides. They cover drawing frames (IR, IR plus
 * visible, raw Y16), showing temperature readouts and measurement parameters, and sizing or
 * scaling the IR view. They also cover busy and USB states and supplying the visible camera
 * preview size and frame. ServiceConnectedTask calls changeIrViewSize, then scaleIr, then
 * showHandling on an implementation.
 */
package com.selvino.mobileir.mobileirparts.base

import android.graphics.Bitmap
import com.selvino.mobileir.mobileirparts.engine.model.ParamLine
import com.selvino.mobileir.mobileirparts.jni.MeasureParam
import com.selvino.mobileir.mobileirparts.jni.NativeCore
import com.selvino.mobileir.mobileirparts.model.CameraPreviewSize
import java.io.IOException

/**
 * des:实时画面功能接口  红外摄像头获取到数据后会回调此接口
 */
interface BaseRealTimeInterface {
    fun isActive(): Boolean

    /**
     * Callers must handle the IOException this may throw while recording the parameter line.
     */
    @Throws(IOException::class)
    fun recoderData(paramLine: ParamLine)

    fun getIrMode(): Int

    fun fusion(argbArr: IntArray, nativeCore: NativeCore)

    fun drawIr(irBitmap: Bitmap,shutterFlag: Int)
    fun drawBodyRect(palettePoint: IntArray)

    fun drawCameraRect(palettePoint: IntArray)

    fun drawIrVis(irBitmap: Bitmap, visBitmap: Bitmap, shutterFlag: Int)

    fun drawY16Image(y16Array: ShortArray)

    fun updateCenterTempInfo(eviTemp: Float, surfaceTemp: Float, centerMapTemp: Float, centerDisplayTemp: Float, fTbase: Float)

    fun updateParamLine(paramLine: ParamLine)

    /**
     * 温度测温参数
     */
    fun updateMeasureParam(measureParam: MeasureParam)

    fun showDetect(maxTemp: Float)

    /**
     * 刷新测温线
     */
    fun threadRefresh()

    /**
     * 调整到合适的测温距离（测温范围窗口）
     */
    fun showInValidFaceTip(distance: Int)
    fun scaleIr(scale: Float)
    fun changeIrViewSize(w: Int, h: Int, isUsbConnected: Boolean)
    /**
     * Overloaded: one form takes the USB connection state and the other takes none.
     */
    fun showHandling(isUsbConnected: Boolean)

    fun showHandling()
    fun dismissHandling()

    fun detectUsbUnConnect()


    /**
     * Both visible camera accessors return nullable values, so callers must handle null.
     */
    fun getVisPreviewSize(): CameraPreviewSize?

    fun getVisFrameData(): ByteArray?

    /**
     * 红外回显测温信息
     */
    fun updateCenter(x: Short, y16: Short, temp: Float, avgB: Short)

    /**
     * Reports the maximum and minimum points, each with its x, y, temperature and raw Y16 value.
     */
    fun updateTemp(maxX: Int, maxY: Int, maxTemp: Float, maxY16T: Short,
                   minX: Int, minY: Int, minTemp: Float, minY16T: Short)

    fun lockIrImage(isLock: Boolean)
}
