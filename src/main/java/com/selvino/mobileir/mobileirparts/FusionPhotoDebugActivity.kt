/*
 * Lets the user line up a VIS photo over the matching IfrPhoto image and save the alignment as
 * FusionParams. initView fills a 3:4 area, sized to the screen width, with both images.
 * setListener wires the back, zoom, reset and confirm buttons, and the surface view's change
 * callback keeps mFusionParams in step with the current transform. Confirm writes those params to
 * preferences and returns RESULT_OK. By the time confirm is tapped, mFusionParams must be
 * non-null, either loaded from preferences or set by the callback.
 */
package com.selvino.mobileir.mobileirparts

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import com.selvino.mobileir.mobileirparts.base.BaseActivity
import com.selvino.mobileir.mobileirparts.camera.VisFusionSurfaceView
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil
import com.selvino.mobileir.mobileirparts.model.FusionParams
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils
import com.selvino.mobileir.mobileirparts.utils.StringUtils
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils
import kotlinx.android.synthetic.main.activity_fusion_photo_debug.*

class FusionPhotoDebugActivity : BaseActivity() {

    // Null until initView loads it from preferences; after that, each view change replaces it.
    private var mFusionParams: FusionParams? = null

    // Shared by all instances and readable from elsewhere; each initView overwrites them from the
    // intent.
    companion object {
        var visPreviewW: Int = 0
        var visPreviewH: Int = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_fusion_photo_debug)
        if (judgeNotchUtils.hasNotchScreen(this)) {
            this.changeStatusBarTextImgColor(true)
        } else {
            this.hideStatusBar()
        }
        initView()
        setListener()
    }

    @SuppressLint("SetTextI18n")
    fun initView() {
        val visPath = intent.getStringExtra(Constants.VIS_PATH)
        // The defaults of 800 × 600 apply when the intent has no extras under these keys.
        visPreviewW = intent.getIntExtra(Constants.VIS_PREVIEW_W, 800)
        visPreviewH = intent.getIntExtra(Constants.VIS_PREVIEW_H, 600)
        if (StringUtils.isNotEmpty(visPath)) {
            // String.replace swaps every occurrence, so /x/VisPhoto/a.jpg becomes
            // /x/IfrPhoto/a.jpg, and a path without VisPhoto stays the same.
            val ifrPath = visPath.replace("VisPhoto", "IfrPhoto")
            Log.i("fusion", "ifrPath=$ifrPath vis=$visPath")
            visPhotoSurfaceView.setVisPicPath(visPath)
            val screenSizeWidth = ScreenUtils.getScreenWidth(this)
            // Height is passed before width, the same order the confirm handler uses when it fills
            // cutWidth and cutHeight.
            visPhotoSurfaceView.setVisParams(visPreviewH, visPreviewW)

            //按屏幕宽度设置3:4的显示区域
            val params = fusionPhotoLayout.layoutParams
            params.width = screenSizeWidth
            // Width divided by 3, then times 4: a screen 1080 px wide gives 1440 px high, and the
            // float keeps 1080 / 3 exact before truncation.
            params.height = (screenSizeWidth.toFloat() / 3 * 4).toInt()
            fusionPhotoLayout.layoutParams = params
            // If the file cannot be decoded, createFromPath returns null and the layout gets no
            // background.
            fusionPhotoLayout.background = Drawable.createFromPath(ifrPath)
            //恢复上次调焦结果
            mFusionParams = SharePreferenceUtil.getFusionParams(this)
            // The stored params are read here, but the view starts from a fixed scale of 1.1 and
            // an offset of -50, -50 rather than from them.
            visPhotoSurfaceView.resetMatrix(1.1f, -50f, -50f)
        }

    }

    @SuppressLint("SetTextI18n")
    fun setListener() {
        back.setOnClickListener {
            finish()
        }
        zoomOut.setOnClickListener {
            visPhotoSurfaceView.zoomOutVis()
        }
        zoomIn.setOnClickListener {
            visPhotoSurfaceView.zoomInVis()
        }
        tv_fusion_confirm.setOnClickListener {
            // Params that are unset or have zero width take their cut size from the preview, with
            // height as cutWidth and width as cutHeight: with the 800 × 600 defaults, cutWidth
            // becomes 600 and cutHeight 800.
            if (!mFusionParams!!.isInit || mFusionParams!!.cutWidth == 0) {
                mFusionParams!!.cutWidth = visPreviewH
                mFusionParams!!.cutHeight = visPreviewW
                mFusionParams!!.isInit = true
            }
            SharePreferenceUtil.setFusionParams(this, mFusionParams)
            Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show()
            // Back only calls finish, which leaves the default RESULT_CANCELED, so RESULT_OK tells
            // the caller that new params were saved.
            setResult(Activity.RESULT_OK)
            finish()
        }
        resetParams.setOnClickListener {
            // Resets to scale 1 with zero offset; only the view changes, and nothing is saved
            // until confirm.
            visPhotoSurfaceView.resetMatrix(1.0f, 0f, 0f)
            Toast.makeText(this, R.string.reset_success, Toast.LENGTH_SHORT).show()
        }
        // Each change replaces mFusionParams with the view's object, so confirm saves the latest
        // transform.
        visPhotoSurfaceView.setOnPhotoChangedCallback((object : VisFusionSurfaceView.OnPhotoChangedCallback {
            override fun onChanged(paramsInfo: String?, params: FusionParams?) {
                debugInfo.text = paramsInfo
                mFusionParams = params
                Log.i("FusionActivity", "params=$params")
            }
        }))
    }

    // Returns true without finishing; the screen closes through the back button or confirm.
    override fun onSupportNavigateUp(): Boolean {
        return true
    }
}
