/*
 * Captures a fusion photo pair: a visible-light edge image and an infrared frame, each saved as a
 * JPEG scaled to screen width at 3:4. The visible capture runs on a pool thread. The native core
 * fills an ARGB edge buffer from the preview data, which becomes a rotated bitmap that is saved,
 * passed to the media scanner, reported to the view, and then opens the debug activity. The
 * infrared capture is deferred: takeIfrPic only sets a flag, and the next callBackBitmap frame
 * saves the bitmap and clears it.
 */
package com.selvino.mobileir.mobileirparts.presenter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.util.Log

import com.selvino.mobileir.mobileirparts.FusionPhotoDebugActivity
import com.selvino.mobileir.mobileirparts.FusionTakePhotoActivity
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.base.BaseRealTimeImpl
import com.selvino.mobileir.mobileirparts.contract.FusionTakePhotoContract
import com.selvino.mobileir.mobileirparts.utils.FileUtils
import com.selvino.mobileir.mobileirparts.utils.MediaUtils
import com.selvino.mobileir.mobileirparts.utils.SDCardUtils
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils
import com.selvino.mobileir.mobileirparts.utils.ThreadPool

import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.io.IOException

class FusionTakePhotoPresenterImpl(val fusionTakePhotoView: FusionTakePhotoContract.IView, ctx: Context)
    : BaseRealTimeImpl(fusionTakePhotoView, ctx), FusionTakePhotoContract.Presenter {

    companion object {
        const val IR_NAME="IfrPhoto"
        const val VIS_NAME = "VisPhoto"
        private const val TAG="FusionPresenter"
    }
    /**
     * Reset at the start of each takeVisPic and set true only after the JPEG has been written.
     */
    internal var isTakeVisSucc=false
    private val mHandle: Handler

    init {
        fusionTakePhotoView.presenter = this
        // The no-argument Handler binds to the looper of the thread that builds the presenter, so
        // delayed launches run there.
        mHandle= Handler()
    }
    /**
     * Volatile so the flag set in takeIfrPic is seen by the thread calling callBackBitmap.
     */
    @Volatile
    private var isIfrPicTaking: Boolean=false
    private var isTakeIfrSucc: Boolean=false

    override fun takeVisPic(data: ByteArray) {
        isTakeVisSucc=false
        ThreadPool.instance.executeRunnable(
                {
                    val visPicFile= SDCardUtils.createGuideFile(5,
                            VIS_NAME, 1,ctx)
                    val visPreviewSize = fusionTakePhotoView.getVisPreviewSize()!!
                    // One int per preview pixel, for example 640x480 gives 307200 entries.
                    val edgeVisBuffer = IntArray(visPreviewSize.width * visPreviewSize.height)
                    nativeCore?.getVisEdgeImage(edgeVisBuffer, data, visPreviewSize.width,
                            visPreviewSize.height, MainApp.getVisCameraId())
                    // The edge image is rotated, so width and height are swapped
                    val visBitmap = Bitmap.createBitmap(visPreviewSize.height, visPreviewSize.width, Bitmap.Config.ARGB_8888)
                    // The stride is the preview height because each rotated row holds that many
                    // pixels.
                    visBitmap.setPixels(edgeVisBuffer, 0, visPreviewSize.height, 0, 0,
                            visPreviewSize.height, visPreviewSize.width)
                    val resizeBitmap = resizeBitmap(visBitmap)
                    try {
                        val outputStream = BufferedOutputStream(FileOutputStream(visPicFile))
                        outputStream.use {
                            resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                            it.flush()
                        }
                    } catch (e: IOException) {
                        // On a write failure the view gets false and the debug page is not opened.
                        Log.e(TAG, "vis save failed", e)
                        visBitmap.recycle()
                        fusionTakePhotoView.takeVisSucc(false)
                        return@executeRunnable
                    }
                    visBitmap.recycle()
                    handler.post { MediaUtils.noticeMediaScanner(ctx, visPicFile.absolutePath) }
                    isTakeVisSucc=true
                    fusionTakePhotoView.takeVisSucc(isTakeVisSucc)
                    // Reached only after a successful save.
                    gotoPhotoDebugPage(visPicFile.absolutePath)
                }
        )
    }

    fun gotoPhotoDebugPage(visPath: String) {
        // Launches after 50 ms and requires ctx to be a FusionTakePhotoActivity, or the cast
        // throws.
        mHandle.postDelayed({
            val intent = Intent(ctx, FusionPhotoDebugActivity::class.java)
            val visPreviewSize = fusionTakePhotoView.getVisPreviewSize()!!
            intent.putExtra("VIS_PATH", visPath)
            intent.putExtra("vis_preview_w", visPreviewSize.width)
            intent.putExtra("vis_preview_h", visPreviewSize.height)
            (ctx as FusionTakePhotoActivity).startActivityForResult(intent, FusionTakePhotoActivity.REQUEST_PHOTO_CODE)
        }, 50)
    }

    @Throws(IOException::class)
    override fun callBackBitmap(y16Array: ShortArray, praseBitmap: Bitmap?, visBitmap: Bitmap?, argbIrArr: IntArray?, argbWidth: Int, argbHeight: Int) {
        super.callBackBitmap(y16Array, praseBitmap, visBitmap, argbIrArr, argbWidth, argbHeight)
        // Saves at most one frame per takeIfrPic call and needs a non-null parsed bitmap.
        if (isIfrPicTaking) {
            Log.i(TAG, "irBitmap=" + praseBitmap?.width + " h=" + praseBitmap?.height)
            val irPicFile= SDCardUtils.createGuideFile(5, IR_NAME, 1,ctx)
            val resizeBitmap = resizeBitmap(praseBitmap!!)
            isTakeIfrSucc = FileUtils.saveBitmap2JpegFile(resizeBitmap, irPicFile.absolutePath)
            resizeBitmap.recycle()
            Log.i(TAG, "ir save success=" + isTakeIfrSucc)
            handler.post { MediaUtils.noticeMediaScanner(ctx, irPicFile.absolutePath) }
            // Cleared after saving so later frames pass through without being written.
            isIfrPicTaking = false
        }
    }

    // Scales to screen width with a 3:4 aspect ratio
    internal fun resizeBitmap(irBitmap: Bitmap): Bitmap {
        val screenWidth= ScreenUtils.getScreenWidth(ctx)
        // Height is width/3*4, so width 1080 gives 1080x1440, regardless of the source aspect
        // ratio; the filter flag is false, so no bilinear filtering.
        return Bitmap.createScaledBitmap(irBitmap, screenWidth, (screenWidth / 3f * 4).toInt(), false)
    }

    override fun takeIfrPic() {
        // Only arms the flag, and the actual capture happens in the next callBackBitmap.
        isIfrPicTaking=true
    }

}
