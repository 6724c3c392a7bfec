/*
 * Exposes a native library to Kotlin through external functions. They turn Y16 thermal frames into
 * bitmaps or pixel arrays, convert between Y16 values and temperatures, read and write image files
 * with Exif and calibration data, fuse infrared with visible images, and control capture and
 * recording. Creating an instance loads the libraries, and every other member is a native call
 * with no Kotlin body. Temperature conversion takes two routes: curve-based calls that take
 * ModuleMeasureParam and HostParam, and realtime or image calls that take a MeasureParam.
 * getCurrentY8, getFileY16Info and the other file calls take no path, so they work on whatever the
 * native side holds after openFile.
 */
package com.selvino.mobileir.mobileirparts.jni

import android.graphics.Bitmap

import com.selvino.mobileir.mobileirparts.measureMode.HostParam
import com.selvino.mobileir.mobileirparts.measureMode.ModuleMeasureParam
import com.selvino.mobileir.mobileirparts.model.FusionParams

import java.util.ArrayList

/**
 * Has no Kotlin fields, so any state kept between calls, such as what setBright, setEqualLineMode
 * or openFile establish, lives in the native library.
 */
class NativeCore {
    /**
     * Loads the codec libraries before NativeCore so they are already in the process when it is
     * linked; a missing library throws UnsatisfiedLinkError, and repeated loads from later
     * instances are no-ops.
     */
    init {
        System.loadLibrary("avcodec-57")
        System.loadLibrary("avutil-55")
        System.loadLibrary("swscale-4")
        System.loadLibrary("avfilter-6")
        System.loadLibrary("avformat-57")
        System.loadLibrary("swresample-2")
        System.loadLibrary("x264-155")

        System.loadLibrary("NativeCore")
    }

    /**
     * 把Y16转化为预览图像
     *
     * @param y16           原始Y16数组
     * @param imageScale    输出图像缩放比例,原始数据为256X192时，设为2为图片变成512X384
     * @param bitmap        输出图像
     * @param equalLineMode 等温线
     * @param dimmingMax    指定最大亮度值
     * @param dimmingMin    指定最小亮度值
     * @param isAutoMapping 是否自动映射，为 false 时需设置 dimmingMax dimmingMin
     * @param paletteArray  指定伪色
     */
    external fun imageY16ToBitmap(
        y16: ShortArray,
        imageScale: Float,
        bitmap: Bitmap,
        equalLineMode: EqualLine,
        dimmingMax: Short,
        dimmingMin: Short,
        isAutoMapping: Boolean,
        paletteArray: IntArray
    ): Long

    /**
     * Takes the same inputs as imageY16ToBitmap plus y16Tbase, a Y16 level handed to the native
     * mapping.
     */
    external fun imageY16ToBitmap2(
        y16: ShortArray,
        imageScale: Float,
        bitmap: Bitmap,
        equalLineMode: EqualLine,
        dimmingMax: Short,
        dimmingMin: Short,
        isAutoMapping: Boolean,
        paletteArray: IntArray,
        y16Tbase: Short
    ): Long

    /**
     * 根据曲线数组和y16获取温度
     */
    external fun getTemperatureByY16(
        y16: Short,
        curveArray: ShortArray,
        curveLength: Int,
        curveNumber: Int,
        moduleMeasureParam: ModuleMeasureParam,
        hostParam: HostParam
    ): Float

    /**
     * Converts in the reverse direction from getTemperatureByY16, but takes no curveLength or
     * curveNumber, so only curveArray and the two parameter objects describe the curve.
     */
    external fun getY16ByTemperature(
        fTemperature: Float,
        curveArray: ShortArray,
        moduleMeasureParam: ModuleMeasureParam,
        hostParam: HostParam
    ): Short


    /**
     * Returns one Y16 value for the element at index in y16Array, with rotateType passed along as
     * in the image conversions.
     */
    external fun getFilterY16(y16Array: ShortArray, index: Int, rotateType: Int): Short

    /**
     * 将X数组转换为图像
     */
    external fun convertXToImage(
        xArr: ShortArray,
        bitmap: Bitmap?,
        paletteArr: IntArray,
        jIsFlipY: Boolean,
        rotateType: Int
    ): Int

    /**
     * A variant of convertXToImage that also takes y16Tbase and y16High and still renders to a
     * Bitmap.
     */
    external fun convertXToImageJianyi(
        xArr: ShortArray,
        bitmap: Bitmap?,
        paletteArr: IntArray,
        jIsFlipY: Boolean,
        rotateType: Int,
        y16Tbase: Short,
        y16High: Short
    ): Int

    /**
     * Writes pixels into the caller's rgbArr instead of a Bitmap, so argbwidth and argbHeight
     * describe that array's layout.
     */
    external fun convertXToImageJianyiMif(
        xArr: ShortArray,
        rgbArr: IntArray,
        argbwidth: Int,
        argbHeight: Int,
        paletteArr: IntArray,
        jIsFlipY: Boolean,
        rotateType: Int,
        y16Tbase: Short,
        y16High: Short
    ): Int

    /**
     * This function and the next one return nothing; the converted data lands in the destination
     * array, which the caller must allocate beforehand.
     */
    external fun convertByteArr2ShortArr(srcArr: ByteArray, dstArr: ShortArray)

    external fun convertShortArr2ByteArr(srcArr: ShortArray, dstArr: ByteArray)

    /**
     * Fills desArr from srcArr using width, height and an integer scale; nothing is returned, so
     * desArr comes from the caller.
     */
    external fun convertResize(
        srcArr: ShortArray,
        desArr: ShortArray,
        width: Int,
        height: Int,
        scale: Int
    )

    /**
     * JNI 面部检测
     */
    external fun getFaceInfo(
        faceInfo: FaceInfo, y16Array: ShortArray, rotateType: Int, cameraType: Int
    ): Int

    /**
     * Takes both a Y8 and a Y16 array together with an EqualLine and a palette, and returns a Long
     * as imageY16ToBitmap does.
     */
    external fun convertY8ToImageWithoutResize(
        y8Arr: ByteArray,
        y16Arr: ShortArray,
        equalLine: EqualLine,
        bitmap: Bitmap?,
        paletteArr: IntArray
    ): Long

    /**
     * 设置亮度
     */
    external fun setBright(bright: Int)

    /**
     * 设置对比度
     */
    external fun setContrast(contrast: Int)

    /**
     * 设置 或者 关闭等温线
     * @param  equalLine 等温线
     */
    external fun setEqualLineMode(equalLine: EqualLine)

    /**
     * 手动调节
     */
    external fun dimming(maxmin: MaxMin, isAutoDimming: Boolean)

    /**
     * 自动校准
     */
    external fun updateB(xArr: ShortArray)

    /**
     * 打开文件
     * @param  filePath 文件路径
     */
    external fun openFile(filePath: String): Long

    /**
     * 关闭文件
     */
    external fun closeFile(): Long

    /**
     *  获取文件Y8 数组信息
     * @param y8Arr byte 数组
     */
    external fun getCurrentY8(y8Arr: ByteArray)

    /**
     *  获取文件Y16  数组信息
     * @param y16Arr  short数据
     */
    external fun getCurrentY16(y16Arr: ShortArray)

    /**
     *  获取平均B
     */
    external fun getAvgB(): Short

    /**
     * 获取文件的Y16 数据
     * @param y16ShortArray 接收Y16数据的数组
     */
    external fun getFileY16Info(y16ShortArray: ShortArray): Long

    /**
     *  设置文件的Y16 数据
     * @param y16short Y16 数组
     */
    external fun setFileY16Info(y16short: ShortArray): Long

    /**
     * 获取文件Exif信息
     */
    external fun getFileExifInfo(exifParameter: ExifParameter): Long

    /**
     *  保存文件并写入Exif信息
     * @param  exifParameter exif中的参数信息
     */
    external fun saveFileWithExifInfo(filePath: String, exifParameter: ExifParameter): Long

    /**
     *  读取文件信息
     * @param  imageRetuenParam  文件大小等
     */

    external fun getFileParamInfo(imageRetuenParam: ImageRetuenParam): Long

    /**
     *  创建文件参数信息
     * @param  imageParam  文件大小等
     */
    external fun createFileParamInfo(imageParam: ImageParam, imageMeasure: ImageMeasure): Long

    /**
     * 设置当前K参数
     * @param  kArr 本地K
     */
    external fun setCurrentK(kArr: ShortArray)

    /**
     *  设置二项式曲线和JwTab 数组 (jwtab80 + jwtab k80 + K多组)
     */
    external fun setFileTwoCurveAndJwTabInfo(byteArray: ByteArray): Long

    /**
     *  获取二项式曲线和JwTab 数组  (jwtab80 + jwtab k80 + K多组)
     */
    external fun getFileTwoCurveAndJwTabInfo(curveByteArray: ByteArray): Long

    /**
     *  获取多点校准系数 Analyser
     * @param  analyserArrayList  返回校准的系数
     */
    external fun getFileAnalysersInfo(analyserArrayList: ArrayList<Analyser>): Long

    /**
     *  设置多点校准系数 Analyser
     * @param  analyserList  校准的系数
     */
    external fun setFileAnalysersInfo(analyserList: ArrayList<Analyser>): Long

    /**
     *  获得eviT
     */
    external fun getEviTempY16(y16Array: ShortArray): Short

    /**
     *  图像融合
     */
    external fun getFusionImage(
        irFusionImageData: IntArray,
        irColorImageData: IntArray,
        irWidth: Int, irHeight: Int,
        visionData: ByteArray,
        visWidth: Int,
        visHeight: Int,
        fusionParams: FusionParams,
        alpha: Float,
        beta: Float,
        cameraId: Int,
        usageMode: Int,
        uselock: Boolean
    )

    /**
     * Takes the same inputs as convertXToImage but returns an IntArray built by native code
     * instead of an Int.
     */
    external fun convertXTohoughCamImagePoints(
        xArr: ShortArray,
        bitmap: Bitmap?,
        paletteArr: IntArray,
        jIsFlipY: Boolean,
        rotateType: Int
    ): IntArray

    /**
     *  标注
     */
    external fun convertXTohoughCamImageBodySigns(
        xArr: ShortArray,
        bitmap: Bitmap?,
        paletteArr: IntArray,
        jIsFlipY: Boolean,
        rotateType: Int
    ): IntArray

    /**
     * HSB 调整
     */
    external fun hsbJust(
        dataArr: ByteArray,
        h: Int,
        s: Int,
        b: Int,
        height: Int,
        width: Int
    ): IntArray

    /**
     * 获取边缘化图像
     */
    external fun getVisEdgeImage(
        edgeImageData: IntArray,
        visionmageData: ByteArray,
        visWidth: Int,
        visHeight: Int,
        cameraId: Int
    )

    /**
     * Has the same parameters as getVisEdgeImage, and the result is likewise written into the
     * caller's edgeImageData.
     */
    external fun getVisEdgeImageEdit(
        edgeImageData: IntArray,
        visionmageData: ByteArray,
        visWidth: Int,
        visHeight: Int,
        cameraId: Int
    )

    /**
     * Takes a float named mapTemp, the kind of value getMapTemperature returns, and gives back the
     * temperature to display.
     */
    external fun getFinalDisplayTemp(mapTemp: Float): Float

    /**
     * 获取映射后的温度
     */
    external fun getMapTemperature(eviTemp: Float, surfaceTemp: Float): Float

    /**
     * 获取逆映射后的温度
     */
    external fun getReverseMapTemperature(eviTemp: Float, bodyTemp: Float): Float

    /**
     * Sends focus temperatures (ucFocusNum of them in pFocusTemp), far and near distances,
     * emissivity, reflection and transmission to native code in one call; fParam4 and fParam5 are
     * passed as given.
     */
    external fun setParaConfig(
        pFocusTemp: ShortArray,
        ucFocusNum: Int,
        fFarDistance: Float,
        fNearDistance: Float,
        fParam4: Float,
        fParam5: Float,
        fEmiss: Float,
        fReflect: Float,
        fTrans: Float
    ): Void


    /**
     * realTimeGetY16 and realTimeGetTemp take no tables or curves, so this is the only realtime
     * call here that hands the jw table and the curve set (curveCount curves of singleCurveLength
     * each) to native code.
     */
    external fun realTimeMeasureInit(
        jwTabArray: ShortArray,
        jtTabLength: Int,
        allCurveArry: ShortArray,
        curveCount: Int,
        singleCurveLength: Int
    )


    /**
     * realTimeGetY16 and realTimeGetTemp convert in opposite directions over the same
     * MeasureParam, whose realtime and last-shutter fields travel with each call.
     */
    external fun realTimeGetY16(temp:Float,measureParam: MeasureParam):Short


    external fun realTimeGetTemp(y16:Short,measureParam: MeasureParam):Float


    /**
     * Unlike the realtime pair, this call receives the jw table and both a current and a near
     * curve in its arguments.
     */
    external fun imageGetTemp(
        jwTabArray: ShortArray,
        jtTabLength: Int,
        currCurveArr: ShortArray,
        nearCurveArr: ShortArray,
        curveLength: Int,
        y16: Short,
        measureParam: MeasureParam
    ): Float


    /**
     * Takes only the current curve, not the near curve or the jw table that imageGetTemp receives.
     */
    external fun imageGetY16(
        currCurveArr: ShortArray,
        curveLength: Int,
        temp: Float,
        measureParam: MeasureParam
    ): Short

    /**
     * 根据快门温度获取Y16
     */
    external fun getY16ByShutterTemp(y16: Short): Short

    /**
     * setIsRecordingShutterBegin and setIsRecordingShutterEnd take no arguments, so any flag they
     * change is native state.
     */
    external fun setIsRecordingShutterBegin()
    external fun setIsRecordingShutterEnd()

    /**
     * Takes the source frame size, a reference-line height and a Float scale; stop takes nothing,
     * so whatever start sets up is held natively.
     */
    external fun start(
        srcWidth: Int,
        srcHeight: Int,
        srcRefLineHeight: Int,
        scale: Float
    )

    external fun stop()

    /**
     * Takes an output path and an Int mode; the matching stopRecording returns an Int from native
     * code.
     */
    external fun startRecording(
        width: Int,
        height: Int,
        videoPath: String,
        mode: Int
    )

    external fun stopRecording(): Int

    /**
     * Takes and returns nothing, so any effect stays on the native side.
     */
    external fun getOnceFrame()
}
