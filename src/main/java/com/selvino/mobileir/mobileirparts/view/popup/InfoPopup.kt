/*
 * A full-screen popup with a black background shows the details of one GuideFile: its name, size
 * on disk, capture date and time, format and pixel dimensions. The constructor inflates the layout
 * and may rotate it according to MainApp.oritionType. It then fills the views once through
 * showInfo and makes both back views dismiss the popup. showInfo treats type 0 as an image, which
 * it reads through EXIF and labels "JPG". Any other type, including null, is treated as a video,
 * read through MediaMetadataRetriever and labelled "MP4". Because the popup is focusable, the back
 * key closes it.
 */
package com.selvino.mobileir.mobileirparts.view.popup

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.db.GuideFile
import com.selvino.mobileir.mobileirparts.utils.FileUtils
import com.selvino.mobileir.mobileirparts.utils.GuideDateUtils
import com.selvino.mobileir.mobileirparts.utils.OtherUtils
import com.selvino.mobileir.mobileirparts.utils.SDCardUtils
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils
import com.selvino.mobileir.mobileirparts.utils.StringUtils
import java.text.DecimalFormat

class InfoPopup(
    private val ctx: Context,
    private var guideFile: GuideFile
) :
    PopupWindow(ctx) {

    private val TAG = "InfoPopup"

    private var mContentView: View? = null

    private var ivBack: ImageView? = null
    private var mBackInfoIv: ImageView? = null
    private var fileName: TextView? = null
    private var imgNameTv: TextView? = null
    private var fileSize: TextView? = null
    private var imgSizeTv: TextView? = null
    private var pictureTv: TextView? = null
    private var formatTv: TextView? = null
    private var imgShottimeTv: TextView? = null
    private var imgShottimeTvs: TextView?    = null
    private var pictureSizeTv: TextView? = null
    private var currentPaletteTv: TextView? = null
    private var currentPaletteLayout: LinearLayout? = null

    init {
        initView(ctx)
        setContentView(mContentView)
        width = ScreenUtils.getScreenWidth(ctx)
        height = ScreenUtils.getScreenHeight(ctx)
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(ctx.resources.getColor(R.color.black)))
        showInfo(guideFile)
        setListener()
    }

    private fun initView(ctx: Context) {
        mContentView = LayoutInflater.from(ctx).inflate(R.layout.view_info, null)
        //旋转
        if (MainApp.oritionType == 3) {
            OtherUtils.startRotateAnim(mContentView!!, 0L, 0f, 180f)
        } else if (MainApp.oritionType == 1) {
            OtherUtils.startRotateAnim(mContentView!!, 0L, 270f, 360f)
        }

        //初始化内容
        ivBack = mContentView?.findViewById(R.id.iv_back)
        mBackInfoIv = mContentView?.findViewById(R.id.info_back_tv)
        fileName = mContentView?.findViewById(R.id.name_tv)
        imgNameTv = mContentView?.findViewById(R.id.img_name)
        fileSize = mContentView?.findViewById(R.id.size_tv)
        imgSizeTv = mContentView?.findViewById(R.id.img_size)
        pictureTv = mContentView?.findViewById(R.id.picture_tv)
        formatTv = mContentView?.findViewById(R.id.format)
        pictureSizeTv = mContentView?.findViewById(R.id.picture_size)
        imgShottimeTv = mContentView?.findViewById(R.id.img_shottime)
        imgShottimeTvs = mContentView?.findViewById(R.id.img_shottimes)

    }

    fun showInfo(guideFile: GuideFile) {
        // Both the display name and the file path are resolved with index 0. The path is then used
        // for the size lookup and for reading metadata.
        val name = SDCardUtils.getGuideFullFileName(guideFile, 0)
        val filePath = SDCardUtils.getGuideFilePath(guideFile, 0, ctx)
        imgNameTv?.setText(name)
        imgSizeTv?.setText(formetFileSize(FileUtils.getFileSize(filePath)))
        val date = guideFile.shottime
        // shottime must not be null, because the !! operator throws a NullPointerException if it
        // is. The formatted string is split into a separate date label and time label.
        val simpleDate = GuideDateUtils.guideFormatDate("yyyy.MM.dd_HHmmss", date!!)
        imgShottimeTv?.setText(StringUtils.currentTimesToCB360DateString1(simpleDate))
        imgShottimeTvs?.setText(StringUtils.currentTimesToCB360TimeString(simpleDate))
        // The first branch covers a null type as well as any non-zero type, so only type 0 reaches
        // the image branch.
        if (guideFile.type == null || guideFile.type != 0) {
            currentPaletteLayout?.visibility = View.GONE
            fileName?.text = ctx.resources.getString(R.string.video_name)
            fileSize?.text = ctx.resources.getString(R.string.video_siz)
            val mmr = MediaMetadataRetriever()
            val w: String?
            val h: String?
            try {
                // The retriever is released in the finally block even if setDataSource throws. The
                // exception still propagates out of showInfo and, when called during construction,
                // out of the constructor.
                mmr.setDataSource(filePath)
                w = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                h = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            } finally {
                mmr.release()
            }
            pictureTv?.text = ctx.resources.getString(R.string.video_size)
            formatTv?.text = "MP4"
            // Width and height are joined with "*", so a 1920 by 1080 video shows "1920*1080".
            pictureSizeTv?.text = "$w*$h"
        } else {
            currentPaletteLayout?.visibility = View.VISIBLE
            fileName?.text = ctx.resources.getString(R.string.img_name)
            fileSize?.text = ctx.resources.getString(R.string.img_size)
            val pencolors = ctx.resources.getStringArray(R.array.palette_name)
            // palette must be non-null and a valid index into the palette_name array. Otherwise
            // this line throws before any dimensions are filled in.
            currentPaletteTv?.text = pencolors[guideFile.palette!!]
            // The image size is taken from the EXIF width and length tags of the file at filePath,
            // not from decoding the image.
            val exif = ExifInterface(filePath)
            val w = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH)
            val h = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH)
            pictureTv?.text = ctx.resources.getString(R.string.picture_size)
            formatTv?.text = "JPG"
            pictureSizeTv?.text = "$w*$h"
        }
    }

    /**
     * This only replaces the stored file. The views keep showing the previous file until showInfo
     * is called.
     */
    fun setGuideFile(guideFile: GuideFile) {
        this.guideFile = guideFile
    }

    private fun formetFileSize(fileS: Long): String {
        // The pattern "#.00" always prints two decimals but no forced leading zero, so 512 bytes
        // becomes ".50KB".
        val df = DecimalFormat("#.00")
        // below 1024 KB the size is shown in KB, otherwise in M
        val fileSizeString = if (fileS < 1048576) {
            df.format(fileS / 1024.0) + "KB"
        } else {
            df.format(fileS / 1048576.0) + "M"
        }
        return fileSizeString
    }

    private fun setListener() {
        // The back icon and the info back view both close the popup the same way.
        ivBack?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
            }
        })
        mBackInfoIv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
            }
        })
    }

}
