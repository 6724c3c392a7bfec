/*
 * Turns the recorded videoPrefix.h264 into videoPrefix.mp4 with mp4parser and deletes the .h264
 * file. It then saves a GuideFile record holding the palette, high/low type, watermark flag and
 * emissivity. Media scanning, the toast and takeIfrVideoSucc are posted to mHandler, and
 * isRecording is cleared last.
 */
package com.selvino.mobileir.mobileirparts.base

import com.googlecode.mp4parser.FileDataSourceImpl
import com.googlecode.mp4parser.authoring.Movie
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder
import com.googlecode.mp4parser.authoring.tracks.h264.H264TrackImpl
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.db.GuideFile
import com.selvino.mobileir.mobileirparts.db.dbhelper.GuideFileHelper
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import com.selvino.mobileir.mobileirparts.utils.MediaUtils
import com.selvino.mobileir.mobileirparts.utils.OtherUtils
import com.selvino.mobileir.mobileirparts.utils.SDCardUtils
import java.io.File
import java.io.FileOutputStream

/**
 * des:停止录制 直接生成的是h264文件 需要转换为mp4文件
 */
internal class StopVideoTask(private val realTime: BaseRealTimeImpl) : Runnable {
    override fun run() {
        //h264转mp4
        val h264Track = H264TrackImpl(FileDataSourceImpl(realTime.videoPrefix + ".h264"))
        val movie = Movie()
        movie.addTrack(h264Track)
        val mp4file = DefaultMp4Builder().build(movie)
        val s = realTime.videoPrefix + ".mp4"
        val fc = FileOutputStream(File(s)).channel
        // The finally block closes the output channel even when writing the container fails.
        try {
            mp4file.writeContainer(fc)
        } finally {
            fc.close()
        }
        h264Track.close()
        //删除原始数据文件
        SDCardUtils.deleteFilebyPath(realTime.videoPrefix + ".h264", realTime.ctx)
        //保存录像信息
        val guideFile = GuideFile()
        guideFile.name = realTime.videoFileName
        guideFile.paletteArrayListPoint = realTime.paletteCameraPoint.toString()
        guideFile.shottime = realTime.videoTimeMillis
        guideFile.type = 1    //视频
        guideFile.storage_type = 1
        // Requires mPraseVideoServer to be set, or the !! throws before the record is saved.
        guideFile.palette = realTime.mPraseVideoServer!!.currPaletteIndex
        guideFile.highlowType = realTime.mHighLowType
        // The watermark switch maps to logoType 1 when on and 0 when off.
        if (AppSettingsManager.getWatermarkSwitch(realTime.ctx)) guideFile.logoType = 1
        else guideFile.logoType = 0
        guideFile.emiss = AppSettingsManager.getEmissValue(realTime.ctx)
        GuideFileHelper.getInstance().insertFile(guideFile)
        realTime.mHandler.post {
            MediaUtils.noticeMediaScanner(realTime.ctx, s)
            OtherUtils.showToastShort(R.string.take_video_succ, realTime.ctx)
            realTime.takeIfrVideoSucc(s)
        }
        // Cleared right after posting, so it can become false before the posted UI block runs.
        realTime.isRecording = false
    }
}
