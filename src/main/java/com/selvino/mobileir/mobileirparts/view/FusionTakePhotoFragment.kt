/*
 * Runs the capture screen that shows a visible-light camera preview together with a
 * presenter-supplied infrared image, and serves as the view side of FusionTakePhotoContract. The
 * presenter's video server is bound in onResume and unbound in onPause. The camera surface view's
 * callback stores each preview frame in visData and sets isVisPreviewFrameSucc, which switches
 * getIrMode to the mixed mode and enables the shutter. The presenter draws through drawIrVis,
 * lockIrImage and scaleIr into VisFinalSurfaceView. The mirror button switches between the two
 * cameras, updates MainApp and saves the choice.
 */
package com.selvino.mobileir.mobileirparts.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaActionSound
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.Constants
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.camera.VisCameraSurfaceView
import com.selvino.mobileir.mobileirparts.contract.FusionTakePhotoContract
import com.selvino.mobileir.mobileirparts.engine.model.ParamLine
import com.selvino.mobileir.mobileirparts.jni.MeasureParam
import com.selvino.mobileir.mobileirparts.jni.NativeCore
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import com.selvino.mobileir.mobileirparts.model.CameraPreviewSize
import com.selvino.mobileir.mobileirparts.utils.BitmapUtils
import com.selvino.mobileir.mobileirparts.utils.OtherUtils
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils
import com.selvino.mobileir.mobileirparts.view.widget.VisFinalSurfaceView

/**
 *
 * 双光一体机拍照界面
 */
class FusionTakePhotoFragment : Fragment(), FusionTakePhotoContract.IView {

    private val TAG = "FusionFragment"
    private lateinit var mMediaActionSound: MediaActionSound //拍照声音
    @Volatile
    private var isVisPreviewFrameSucc = false
    private val fpaintArray = Array(5) { kotlin.FloatArray(4) }
    @Volatile
    private var isFontBackSwitch = false
    @Volatile
    private var isTakeIfrSucc = true
    /**
     * Starts true and is cleared when the shutter fires; only takeVisSucc from the presenter sets
     * it again, so taps made before the presenter reports back are ignored.
     */
    @Volatile
    private var isTakeVisSucc = true
    /**
     * Holds the array most recently passed to onPreviewFrame, and stays null until the first frame
     * arrives.
     */
    @Volatile
    private var visData: ByteArray? = null
    /**
     * Must be assigned before onResume runs, or the lateinit access throws.
     */
    override lateinit var presenter: FusionTakePhotoContract.Presenter

    companion object {
        fun newInstance() = FusionTakePhotoFragment()
    }

    override fun isActive(): Boolean = isAdded

    override fun onResume() {
        super.onResume()
        presenter.bindDealVideoServer()
    }

    override fun onPause() {
        super.onPause()
        // Cleared before unbinding, so getIrMode reports IR-only while paused and the shutter
        // button stays inactive.
        isVisPreviewFrameSucc = false
        presenter.unBindVideoServer()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fusion_take_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mMediaActionSound = MediaActionSound()
        // Preloads the click so the first play on the shutter tap is not delayed; this sound
        // object is released in onDestroyView.
        mMediaActionSound.load(MediaActionSound.SHUTTER_CLICK)
        // Runs here because it reads the fragment's view through view!!, which is set once
        // onCreateView has returned.
        initSurfaceSize()
        // The switch starts from the saved choice, as on the live screen (true: back camera), so
        // its first tap turns to the other camera.
        isFontBackSwitch = AppSettingsManager.getFontBackSwitch(activity!!)
        // The flip flag picks the highlighted mirror icon and the front-facing body outline, so
        // the icons match the camera chosen by the mirror button.
        if (MainApp.isFlipy()) {
            view.findViewById<ImageView>(R.id.mirror_btn).setImageResource(R.mipmap.icon_mirror_click)
            view.findViewById<ImageView>(R.id.iv_human_img).setImageResource(R.mipmap.human_outline_front)
        } else {
            view.findViewById<ImageView>(R.id.mirror_btn).setImageResource(R.mipmap.icon_mirror)
            view.findViewById<ImageView>(R.id.iv_human_img).setImageResource(R.mipmap.human_outline)
        }
        setListener()
    }

    /**
     * 获取可见光摄像头的帧数据
     */
    override fun getVisFrameData(): ByteArray? {
        return visData
    }

    override fun getVisPreviewSize(): CameraPreviewSize? {
        // Returns a default CameraPreviewSize rather than null when the surface view is missing;
        // view!! still throws if this is called after the view is destroyed.
        if (view!!.findViewById<VisCameraSurfaceView>(R.id.vis_surfaceview) == null) return CameraPreviewSize()
        return view!!.findViewById<VisCameraSurfaceView>(R.id.vis_surfaceview).getVisPreviewSize()
    }

    // 3: dual video mode once visible frames arrive, 0: IR only
    override fun getIrMode(): Int {
        return if (isVisPreviewFrameSucc) Constants.IR_MODE_MIX_PREVIEW else Constants.IR_MODE_NORMAL
    }

    override fun showDetect(maxTemp: Float) {

    }

    override fun showHandling() {
        Log.v("FusionDebugFirst", "---showHandling---")
    }

    override fun dismissHandling() {
        Log.v("FusionDebugFirst", "---dismissHandling---")
    }

    override fun showHandling(isUsbConnected: Boolean) {
        Log.v("FusionDebugFirst", "---showHandling isUsbConnected=" + isUsbConnected)
    }

    override fun detectUsbUnConnect() {

    }

    override fun takeIfrSucc(isTakeIfrSucc: Boolean) {

    }

    /**
     * The presenter re-arms the shutter here by passing true.
     */
    override fun takeVisSucc(isTakeVisSucc: Boolean) {
        this.isTakeVisSucc = isTakeVisSucc
    }

    override fun showInValidFaceTip(distance: Int) {

    }

    override fun threadRefresh() {

    }

    override fun drawCameraRect(palettePoint: IntArray) {

    }

    override fun updateTemp(maxX: Int, maxY: Int, maxTemp: Float, maxY16T: Short, minX: Int, minY: Int, minTemp: Float, minY16T: Short) {

    }


    override fun updateParamLine(paramLine: ParamLine) {

    }

    override fun updateMeasureParam(measureParam: MeasureParam) {

    }

    override fun updateCenterTempInfo(eviTemp: Float, surfaceTemp: Float, centerMapTemp: Float, centerDisplayTemp: Float, fTbase: Float) {

    }



    @SuppressLint("SetTextI18n")
    override fun updateCenter(x: Short, y16: Short, temp: Float, avgB: Short) {

    }

    override fun recoderData(paramLine: ParamLine) {

    }

    override fun drawBodyRect(palettePoint: IntArray) {

    }

    override fun changeIrViewSize(w: Int, h: Int, isUsbConnected: Boolean) {
        Log.v("FusionDebug", "changeIrViewSize w=$w h=$h")
    }

    override fun drawIr(irBitmap: Bitmap, shutterFlag: Int) {

    }

    override fun drawY16Image(y16Array: ShortArray) {

    }

    private fun initSurfaceSize() {
        val width = ScreenUtils.getScreenWidth(activity!!)
        // Gives a 3:4 portrait box; for a width of 1080, 1080 / 3 * 4 = 1440. This is the same
        // size that drawIrVis scales the IR bitmap to.
        val height =(width / 3f * 4).toInt()

        val params = view!!.findViewById<FrameLayout>(R.id.video_content).layoutParams
        params.width = width
        params.height = height

        view!!.findViewById<FrameLayout>(R.id.video_content).layoutParams = params
        Log.v("FusionDebugFirst","initSurfaceSize w="+width+" h="+height)
    }

    private fun setListener() {
        view!!.findViewById<ImageView>(R.id.back_img).setOnClickListener {
            activity!!.finish()
        }
        view!!.findViewById<ImageView>(R.id.take_fusion_pic).setOnClickListener {
            // A tap acts only when three things hold: a preview frame has arrived, the tap is not
            // a fast repeat, and the previous capture has been acknowledged.
            if (isVisPreviewFrameSucc) {
                if (OtherUtils.isNotFastDoubleClick(view!!.findViewById<ImageView>(R.id.take_fusion_pic))) {
                    if (isTakeVisSucc) {
                        isTakeVisSucc = false
                        val audioManager = activity!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        // The shutter sound plays only in normal ringer mode, so silent and
                        // vibrate modes stay quiet.
                        if (audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                            mMediaActionSound.play(MediaActionSound.SHUTTER_CLICK)
                        }
                        // The visible frame goes to the presenter first and the IR capture is
                        // requested after it.
                        presenter.takeVisPic(visData!!)
                        presenter.takeIfrPic()
                    }
                }
            }
        }
        view!!.findViewById<VisCameraSurfaceView>(R.id.vis_surfaceview).setCamOpenOverCallback(object : VisCameraSurfaceView.CamOpenOverCallback {
            override fun onPreviewSucc() {
                val visPreviewSize = view!!.findViewById<VisCameraSurfaceView>(R.id.vis_surfaceview).getVisPreviewSize()
                // Scales the visible layer by screen width over preview height, pivoting at the
                // top-left; a 720-high preview on a 1080-wide screen gives 1.5.
                val visScale = ScreenUtils.getScreenWidth(activity!!).toFloat() / visPreviewSize!!.height
                view!!.findViewById<VisFinalSurfaceView>(R.id.visFinalSurfaceview).scaleVis(visScale, 0f, 0f)
                Log.d(TAG,"final visScale=$visScale")
            }

            override fun onTakeVisPicSucc(data: ByteArray) {
                // Uses the same presenter order as the shutter button, visible first and then IR,
                // but with the data delivered by the camera callback.
                presenter.takeVisPic(data)
                presenter.takeIfrPic()
            }

            override fun onPreviewFrame(data: ByteArray) {
                // Each frame replaces the last one; the first frame is what turns on mixed mode
                // and the shutter.
                isVisPreviewFrameSucc = true
                visData = data
            }

        })
        view!!.findViewById<ImageView>(R.id.mirror_btn).setOnClickListener {
            if (OtherUtils.isNotFastDoubleClick(view!!.findViewById<ImageView>(R.id.mirror_btn))) {
                // True clears the flip flag and selects camera id 0; false sets the flag and
                // selects camera id 1.
                isFontBackSwitch = !isFontBackSwitch
                if (isFontBackSwitch) {
                    MainApp.setisFlipy(false)
                    MainApp.setVisCameraId(0)
                    view!!.findViewById<ImageView>(R.id.mirror_btn).setImageResource(R.mipmap.icon_mirror)
                    view!!.findViewById<ImageView>(R.id.iv_human_img).setImageResource(R.mipmap.human_outline)
                } else {
                    MainApp.setisFlipy(true)
                    MainApp.setVisCameraId(1)
                    view!!.findViewById<ImageView>(R.id.mirror_btn).setImageResource(R.mipmap.icon_mirror_click)
                    view!!.findViewById<ImageView>(R.id.iv_human_img).setImageResource(R.mipmap.human_outline_front)
                }
                // The camera is reopened only while a preview is running; the new choice is saved
                // afterwards so onViewCreated restores it next time.
                if (view!!.findViewById<VisCameraSurfaceView>(R.id.vis_surfaceview).isPreview())
                    view!!.findViewById<VisCameraSurfaceView>(R.id.vis_surfaceview).reOpenCamera()
                AppSettingsManager.putFontBackSwitch(activity!!, isFontBackSwitch)
            }
        }
    }

    override fun showToastShort(msg: String) {
        OtherUtils.showToastShort(msg, activity!!)
    }

    override fun drawIrVis(irBitmap: Bitmap, visBitmap: Bitmap, shutterFlag: Int) {
        var bitmap = irBitmap
        val width = ScreenUtils.getScreenWidth(activity!!)
        // Only the IR bitmap is resized to screen width by 4/3 of that width, to match
        // video_content. The visible bitmap is passed unchanged, and its scale is the one set
        // through scaleVis in onPreviewSucc.
        val newBitmap = BitmapUtils.scaleBitmap(bitmap, width,(width * 4 / 3f).toInt())
        view!!.findViewById<VisFinalSurfaceView>(R.id.visFinalSurfaceview).doDraw(newBitmap, visBitmap, shutterFlag)
    }

    override fun lockIrImage(isLock: Boolean) {
        // Forwards the lock state to the surface view that draws the combined image.
        view!!.findViewById<VisFinalSurfaceView>(R.id.visFinalSurfaceview).setIsLockImage(isLock)
    }

    override fun scaleIr(scale: Float) {
        // Scales the IR layer about the top-left corner, the same pivot used for the visible
        // layer.
        view!!.findViewById<VisFinalSurfaceView>(R.id.visFinalSurfaceview).scaleIr(scale, 0f, 0f)
    }

    override fun fusion(argbArr: IntArray, nativeCore: NativeCore) {

    }

    override fun onDestroyView() {
        // Released here because onViewCreated builds a new sound for each new view, and the
        // shutter listener that plays it belongs to the view being destroyed.
        mMediaActionSound.release()
        super.onDestroyView()
    }

    override fun onDestroy() {
        Log.d(TAG, "fragment onDestroy()")
        super.onDestroy()
    }

    private fun getStr(strId: Int): String {
        // Needs an attached activity, because activity!! throws once the fragment is detached.
        return activity!!.getString(strId)
    }
}
