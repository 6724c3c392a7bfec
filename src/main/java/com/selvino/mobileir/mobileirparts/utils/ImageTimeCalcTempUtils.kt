/*
 * Scans a 90×120 frame of Y16 values for its hottest and coldest pixels, over the whole frame or
 * over the points of an analyser shape. It turns the chosen values into temperatures through
 * NativeCore.imageGetTemp. The constructor stores the frame, the two curves, the table, the
 * measure parameters and the native core. Both calc methods read these and publish results through
 * properties with private setters, subtracting mMeasureParam.avgB from each Y16 value before
 * conversion. Call calcOverallTemperatureAndPoint before reading the overall* properties and
 * calcVideoAnalyserTemparature before the analyser* ones; each call overwrites its earlier
 * results.
 */
package com.selvino.mobileir.mobileirparts.utils

import android.graphics.PointF
import android.util.Log

import com.valvatec.modules.analyser.inter.AnalysersInterface
import com.selvino.mobileir.mobileirparts.jni.MeasureParam
import com.selvino.mobileir.mobileirparts.jni.NativeCore

/**
 * 描述:图像实时测温工具
 */
class ImageTimeCalcTempUtils(
        y16Arrays: ShortArray,
        currCurveArray: ShortArray,
        nearCurveArray: ShortArray,
        jwTabArr: ShortArray,
        jwTabLength: Int,
        measureParam: MeasureParam,
        nativeCore: NativeCore
) {

    companion object

    private val TAG = "ImageTimeCalcTempUtils"

    /**
     * Row-major frame: pixel (x, y) is at x + y * 90, so it needs at least 10800 entries.
     */
    private var mY16Arrays: ShortArray
    /**
     * The 600-entry defaults are replaced in init, and every native call passes 600 as the curve
     * length.
     */
    private var mCurrCurveShortArray = ShortArray(600)
    private var mNearCurveShortArray = ShortArray(600)
    private var mJwTabArray: ShortArray
    private var mJwTabLength: Int
    private var mMeasureParam: MeasureParam
    private var mNativeCore: NativeCore

    init {
        mY16Arrays = y16Arrays
        mCurrCurveShortArray = currCurveArray
        mNearCurveShortArray = nearCurveArray
        mJwTabArray = jwTabArr
        mJwTabLength = jwTabLength
        mMeasureParam = measureParam
        mNativeCore = nativeCore
    }

    var centrePointTemperature = 0f
        private set

    /**
     * 图像中最高温度
     */
    var overallMaxTemperature = 0f
        private set
    /**
     * Y16相差最大值
     */
    var overallMaxY16 = Short.MIN_VALUE
        /**
         * After calcOverallTemperatureAndPoint this holds the peak value minus avgB, not the raw
         * Y16; overallMinY16 likewise.
         */
        private set
    /**
     * 图像中最高温度的像素位置，单位：像素
     */
    var overallMaxTemparaturePoint = PointF(0f, 0f)
        private set

    /**
     * 图像中最低温度
     */
    var overallMinTemperature = 0f
        private set
    /**
     * Y16相差最小值
     */
    var overallMinY16 = Short.MAX_VALUE
        private set
    /**
     * 图像中最低温度的像素位置，单位：像素
     */
    var overallMinTemperaturePoint = PointF(0f, 0f)
        private set

    /**
     * 测温区域的最高温度
     */
    var analyserMaxTemp = 0f
        private set
    /**
     * 测温区域的最高温度像素位置
     */
    var analyserMaxPointF = PointF(0f, 0f)
        private set
    /**
     * 测温区域的最低温度
     */
    var analyserMinTemp = 0f
        private set
    /**
     * 测温区域的最低温度像素位置
     */
    var analyserMinPointF = PointF(0f, 0f)
        private set
    /**
     * 测温区域的平均温度
     */
    var analyserAvgTemp = 0f
        private set

    /**
     * Grid size in Y16 pixels: 90 columns by 120 rows.
     */
    private val mY16Width = 90
    private val mY16Heigh = 120

    /**
     * 计算整个图像的最高温和最低温度
     */
    fun calcOverallTemperatureAndPoint(){
        // Reset to the opposite extremes so any real value replaces them on the first comparison.
        overallMaxY16 = Short.MIN_VALUE
        overallMinY16 = Short.MAX_VALUE
        var maxIndex = 0
        var minIndex = 0

        for (y in 0 until mY16Heigh) {
            for (x in 0 until mY16Width) {
                val current = x + y * mY16Width
                val currentY16 = mY16Arrays[current]
                // Strict comparisons keep the first pixel in scan order when several share the
                // extreme value.
                if (currentY16 < overallMinY16) {
                    overallMinY16 = currentY16
                    minIndex = current
                }
                if (currentY16 > overallMaxY16){
                    overallMaxY16 = currentY16
                    maxIndex = current
                }
            }
        }
        // Subtracting avgB gives a wider value; toShort keeps only the low 16 bits, so a result
        // outside the Short range wraps.
        val maxY16T = (mY16Arrays[maxIndex] - mMeasureParam.avgB).toShort()
        val minY16T = (mY16Arrays[minIndex] - mMeasureParam.avgB).toShort()

        overallMaxY16 = maxY16T
        overallMinY16 = minY16T

        overallMaxTemperature = mNativeCore.imageGetTemp(mJwTabArray, mJwTabLength, mCurrCurveShortArray, mNearCurveShortArray, 600, maxY16T, mMeasureParam)
        overallMinTemperature = mNativeCore.imageGetTemp(mJwTabArray, mJwTabLength, mCurrCurveShortArray, mNearCurveShortArray, 600, minY16T, mMeasureParam)
        // Index back to grid coordinates: index 275 gives x = 275 % 90 = 5 and y = 275 / 90 = 3.
        overallMaxTemparaturePoint.x = (maxIndex % mY16Width).toFloat()
        overallMaxTemparaturePoint.y = (maxIndex / mY16Width).toFloat()
        overallMinTemperaturePoint.x = (minIndex % mY16Width).toFloat()
        overallMinTemperaturePoint.y = (minIndex / mY16Width).toFloat()
        //--------------------------调试部分-----------------------------------
        Log.d(TAG, "maxIndex:$maxIndex  最高温点：(${overallMaxTemparaturePoint.x},${overallMaxTemparaturePoint.y})   maxY16T:$maxY16T  overallMaxTemperature:$overallMaxTemperature")
        Log.d(TAG, "minIndex:$minIndex  最低温点：(${overallMinTemperaturePoint.x},${overallMinTemperaturePoint.y})   minY16T:$minY16T  overallMinTemperature:$overallMinTemperature")
        //--------------------------调试部分-----------------------------------
    }

    /**
     * 计算视频测温分析工具温度
     */
    fun calcVideoAnalyserTemparature(analyser: AnalysersInterface) {
        // Points are in view coordinates at three times the grid scale, so a 270×360 area maps
        // onto the 90×120 frame.
        val analyserPointList = analyser.allPoints
        var maxY16 = Short.MIN_VALUE
        var minY16 = Short.MAX_VALUE
        var allY16TSum = 0L
        var maxIndex = 0
        var minIndex = 0

        var maxY16T: Short = 0
        var minY16T: Short = 0
        var allY16Tavg: Short = 0

        // Temperatures are reset before the scan; the two point properties keep their old values
        // until a new extreme is found.
        analyserMaxTemp = 0f
        analyserMinTemp = 0f
        analyserAvgTemp = 0f

        analyserPointList.forEach {
            // Dividing and then calling toInt truncates: a point at (16.5, 10.2) maps to (5, 3),
            // index 275.
            val x = (it.x / 3).toInt() //将像素点对应的坐标转换为90*120中的坐标
            val y = (it.y / 3).toInt() //将像素点对应的坐标转换为90*120中的坐标
            val index = x + y * mY16Width
            val currentY16 = mY16Arrays[index]

            // Summing into a Long keeps a large total of Short values from overflowing.
            allY16TSum += currentY16
            // Using >= makes the last of several equal maxima win, while the strict < for the
            // minimum keeps the first; the stored PointF is the analyser's own point in view
            // coordinates, not its grid position.
            if (currentY16 >= maxY16) {
                analyserMaxPointF = it
                maxY16 = currentY16
                maxIndex = index
            }
            if (currentY16 < minY16) {
                analyserMinPointF = it
                minY16 = currentY16
                minIndex = index
            }
        }
        maxY16T = (mY16Arrays[maxIndex] - mMeasureParam.avgB).toShort()
        val maxY16Temp = mNativeCore.imageGetTemp(mJwTabArray, mJwTabLength, mCurrCurveShortArray, mNearCurveShortArray, 600, maxY16T, mMeasureParam)
        analyserMaxTemp = maxY16Temp
        //--------------------------调试部分-----------------------------------
        Log.d(TAG, "分析对象最高温点：(${(maxIndex % mY16Width).toFloat()},${(maxIndex / mY16Width).toFloat()})   analyserMaxY16T:$maxY16T  analyserMaxTemp:$maxY16Temp")
        //--------------------------调试部分-----------------------------------

        minY16T = (mY16Arrays[minIndex] - mMeasureParam.avgB).toShort()
        val minY16Temp = mNativeCore.imageGetTemp(mJwTabArray, mJwTabLength, mCurrCurveShortArray, mNearCurveShortArray, 600, minY16T, mMeasureParam)
        analyserMinTemp =minY16Temp

        // Integer division of the Long sum truncates before avgB is subtracted: a sum of 1001 over
        // 2 points gives 500.
        allY16Tavg = (allY16TSum / analyserPointList.size - mMeasureParam.avgB).toShort()
        val allY16TempAvg = mNativeCore.imageGetTemp(mJwTabArray, mJwTabLength, mCurrCurveShortArray, mNearCurveShortArray, 600, allY16Tavg, mMeasureParam)
        analyserAvgTemp =allY16TempAvg
    }
}
