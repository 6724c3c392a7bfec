/*
 * Builds the album's test data on storage and in the database, each call returning the GuideFile
 * row it inserted. photo renders a Y16 scene to a JPEG, embeds the thermal data through NativeCore
 * between openFile and closeFile, and optionally writes visible and fusion companions under the
 * same name. video writes only a small raw file and a type 1 row. The y16 helper turns chosen
 * temperatures into counts on the same curve, average and shutter values that photo writes into
 * the file, so readers of those fields recover the intended temperatures.
 */
package com.selvino.mobileir.mobileirparts.album

import android.content.Context
import android.graphics.Bitmap
import android.widget.FrameLayout
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.db.GuideFile
import com.selvino.mobileir.mobileirparts.db.dbhelper.GuideFileHelper
import com.selvino.mobileir.mobileirparts.jni.EqualLine
import com.selvino.mobileir.mobileirparts.jni.ExifParameter
import com.selvino.mobileir.mobileirparts.jni.ImageMeasure
import com.selvino.mobileir.mobileirparts.jni.ImageParam
import com.selvino.mobileir.mobileirparts.jni.NativeCore
import com.selvino.mobileir.mobileirparts.utils.ByteUtils
import com.selvino.mobileir.mobileirparts.utils.ConvertAnalyserUtil
import com.selvino.mobileir.mobileirparts.utils.FileUtils
import com.selvino.mobileir.mobileirparts.utils.GuideDateUtils
import com.selvino.mobileir.mobileirparts.utils.IrUtils
import com.selvino.mobileir.mobileirparts.utils.SDCardUtils
import com.valvatec.modules.analyser.ManagerAnalyser
import com.valvatec.modules.analyser.analyserBean
import com.valvatec.modules.analyser.enumeration.AnalyserType
import org.junit.rules.ExternalResource

/**
 * Photos and videos saved as the live screen saves them (BaseRealTimeImpl.callBackBitmap: JPEG,
 * EXIF, then curves, analysers, parameters and Y16 into the open file, then the GUIDE_FILE row;
 * a video is its mp4 and a row of type 1). The scene: a 25 °C room, a 36 °C spot at (60, 30) of the
 * 90 x 120 Y16 picture and a 20 °C pixel at (10, 100); a linear curve of 10 counts a step with the
 * shutter at 27 °C.
 */
object SavedFiles {
    /** The files table is kept from test to test (MainApp keeps its session): empty before and after. */
    class EmptyAlbum : ExternalResource() {
        override fun before() = GuideFileHelper.getInstance().deleteALL()
        override fun after() = GuideFileHelper.getInstance().deleteALL()
    }

    /**
     * The count that y16 gives at exactly the shutter temperature.
     */
    private const val AVG_B = 1000
    /**
     * Hundredths of a degree: 2700 / 100 is 27 °C in y16.
     */
    private const val SHUTTER = 2700
    /**
     * Step i holds i * 10, so the last of the 600 steps, index 599, holds 5990.
     */
    private val curve = ShortArray(600) { (it * 10).toShort() }

    /**
     * value(t) places t on a scale starting at -20 °C with 599 steps over 170 degrees, at 10
     * counts a step, and the result is AVG_B plus t's offset from the shutter. 27 °C gives 1000;
     * 36 °C is 9 / (170 / 599) = 31.7 steps, 317 counts, so 1317; 25 °C gives 929.
     */
    private fun y16(celsius: Float): Short {
        fun value(t: Float) = (t + 20f) / (170f / 599f) * 10f
        return (AVG_B + value(celsius) - value(SHUTTER / 100f)).toInt().toShort()
    }

    /**
     * The name is an underscore plus the shot time to the second, so two files shot in the same
     * second get the same name.
     */
    fun name(time: Long) = "_" + GuideDateUtils.guideFormatDate("yyyy.MM.dd_HHmmss", time)

    /**
     * withVisible adds the visible photo; mix also the fusion data a mix-mode photo leaves (the
     * infrared ARGB and the visible NV21 frame, 80 x 60, with a bright right half).
     */
    fun photo(ctx: Context, time: Long, palette: Int = 2, withVisible: Boolean = false, mix: Boolean = false): GuideFile {
        // Row-major, 90 wide and 120 tall: index y * 90 + x.
        val picture = ShortArray(90 * 120) { y16(25f) }
        // A 3 x 3 block centred on (60, 30) at 36 °C, the point that maxX and maxY record below.
        for (y in 29..31) for (x in 59..61) picture[y * 90 + x] = y16(36f)
        picture[100 * 90 + 10] = y16(20f)
        val nativeCore = NativeCore()
        // 270 x 360 is the 90 x 120 picture scaled by the 3 passed to imageY16ToBitmap.
        val bitmap = Bitmap.createBitmap(270, 360, Bitmap.Config.ARGB_8888)
        nativeCore.imageY16ToBitmap(picture, 3f, bitmap, EqualLine(), 0, 0, true, IrUtils.palette2Array(ctx, R.raw.palette1))
        val name = name(time)
        val path = SDCardUtils.createGuideFile(1, name, 1, ctx).path
        FileUtils.saveBitmap2JpegFile(bitmap, path)
        // check throws IllegalStateException unless both calls return 1, stopping before anything
        // is written into an unopened file.
        check(nativeCore.saveFileWithExifInfo(path, ExifParameter()) == 1L && nativeCore.openFile(path) == 1L)
        // Two copies of the 600-entry curve plus 4 more shorts, matching jwbLength = 4 below.
        val table = ShortArray(1200 + 4)
        System.arraycopy(curve, 0, table, 0, 600)
        System.arraycopy(curve, 0, table, 600, 600)
        // Two bytes for each short, for convertShortArr2ByteArr.
        val bytes = ByteArray(table.size * 2)
        nativeCore.convertShortArr2ByteArr(table, bytes)
        nativeCore.setFileTwoCurveAndJwTabInfo(bytes)
        val analysers = ManagerAnalyser()
        // Sized like the 270 x 360 bitmap, whose point (180, 90) is three times the Y16 spot (60,
        // 30).
        analysers.setContainViewInfo(ctx, ManagerAnalyser.RemoveAnalyserI { }, 270, 360, FrameLayout(ctx))
        val point = analyserBean(AnalyserType.POINT, 180f, 90f)
        point.tempMax = 36f
        point.tempMin = 36f
        point.tempAvg = 36f
        analysers.addAnalyser(point)
        nativeCore.setFileAnalysersInfo(ConvertAnalyserUtil.convertAnalyserInterface2Analysers(analysers.allAnalyser))
        val imageParam = ImageParam()
        imageParam.palette_index = palette
        val measure = ImageMeasure()
        measure.image_width = 120
        measure.image_height = 90
        measure.jwbLength = 4
        measure.avgB = AVG_B.toShort()
        // These tie the Y16 counts to temperatures through the same AVG_B and SHUTTER that y16
        // uses.
        measure.lastShutterTs = SHUTTER.toShort()
        nativeCore.createFileParamInfo(imageParam, measure)
        // Y16 is the last write before closeFile ends the sequence begun by openFile.
        nativeCore.setFileY16Info(picture)
        nativeCore.closeFile()
        if (mix) {
            val argb = IntArray(270 * 360)
            // The rendered bitmap's pixels, 270 per row, saved raw as type 7.
            bitmap.getPixels(argb, 0, 270, 0, 0, 270, 360)
            FileUtils.saveFile(ByteUtils.intArray2ByteArray(argb), SDCardUtils.createGuideFile(7, name, 1, ctx).path, false)
            // An 80 x 60 NV21 frame is 80 * 60 * 3 / 2 = 7200 bytes. Of the first 4800, the luma,
            // columns 40 to 79 get -56, which is 200 read unsigned; the left half and the chroma
            // get 40.
            FileUtils.saveFile(ByteArray(80 * 60 * 3 / 2) { if (it < 80 * 60 && it % 80 >= 40) -56 else 40 },
                    SDCardUtils.createGuideFile(6, name, 1, ctx).path, false)
        }
        if (withVisible || mix) {
            // A blank 480 x 640 visible JPEG as type 2, the file that getGuideFilePath(..., 1,
            // ...) returns in the tests.
            FileUtils.saveBitmap2JpegFile(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888), SDCardUtils.createGuideFile(2, name, 1, ctx).path)
        }
        val guideFile = GuideFile()
        guideFile.name = name
        guideFile.shottime = time
        guideFile.type = 0
        guideFile.storage_type = 1
        guideFile.palette = palette
        guideFile.highlowType = 3
        // Twenty zero entries, each followed by a comma.
        guideFile.paletteArrayListPoint = "0,".repeat(20)
        guideFile.orientation = 1
        guideFile.maxTemp = 36f
        guideFile.maxX = 60
        guideFile.maxY = 30
        guideFile.humanMaxTemp = "36.0"
        if (mix) {
            guideFile.mode = 2
            guideFile.visPreviewWidth = 60
            guideFile.visPreviewHeight = 80
        }
        guideFile.centerTemp = "36.0"
        GuideFileHelper.getInstance().insertFile(guideFile)
        return guideFile
    }

    fun video(ctx: Context, time: Long): GuideFile {
        val name = name(time)
        // Sixty-four bytes, 0 to 63, as type 3; a video gets no NativeCore data, only this file
        // and its row.
        FileUtils.saveFile(ByteArray(64) { it.toByte() }, SDCardUtils.createGuideFile(3, name, 1, ctx).path, false)
        val guideFile = GuideFile()
        guideFile.name = name
        guideFile.shottime = time
        guideFile.type = 1
        guideFile.storage_type = 1
        guideFile.paletteArrayListPoint = ""
        GuideFileHelper.getInstance().insertFile(guideFile)
        return guideFile
    }
}
