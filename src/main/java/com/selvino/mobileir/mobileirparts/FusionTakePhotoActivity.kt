/*
 * Hosts the fusion photo screen. onCreate keeps the display awake, adjusts the status bar for
 * notched or plain screens, attaches a FusionTakePhotoFragment to the content frame, and builds a
 * FusionTakePhotoPresenterImpl around that fragment and this activity. The activity finishes
 * itself once a child activity started with REQUEST_PHOTO_CODE reports RESULT_OK.
 */
package com.selvino.mobileir.mobileirparts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import com.selvino.mobileir.mobileirparts.base.BaseActivity
import com.selvino.mobileir.mobileirparts.presenter.FusionTakePhotoPresenterImpl
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils
import com.selvino.mobileir.mobileirparts.utils.replaceFragmentInActivity
import com.selvino.mobileir.mobileirparts.view.FusionTakePhotoFragment

class FusionTakePhotoActivity : BaseActivity() {

    /**
     * Returns true without finishing, so an up-navigation request is consumed and the screen stays
     * open.
     */
    override fun onSupportNavigateUp(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setContentView(R.layout.activity_fusion_takephoto)
        if(judgeNotchUtils.hasNotchScreen(this)){
            changeStatusBarTextImgColor(true)
        }else{
            hideStatusBar()
        }

        // A fragment already in the frame, as after recreation from saved state, is reused so that
        // a second copy is not added.
        var fusionTakePhotoFragment =
                supportFragmentManager.findFragmentById(R.id.fusion_content_frameLayout) as FusionTakePhotoFragment?
        if(fusionTakePhotoFragment == null){
            fusionTakePhotoFragment = FusionTakePhotoFragment.newInstance()
            replaceFragmentInActivity(this,fusionTakePhotoFragment,
                    R.id.fusion_content_frameLayout)
        }
        // A new presenter is built on every onCreate, recreation included, and this activity keeps
        // no reference to it.
        FusionTakePhotoPresenterImpl(fusionTakePhotoFragment,this)
    }

    companion object {
        /**
         * This is the only request code onActivityResult acts on; a canceled result or any other
         * code leaves the activity open.
         */
        const val REQUEST_PHOTO_CODE = 1024
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUEST_PHOTO_CODE){
                Log.i("FusionTakePhotoActivity","---onActivityResult---");
                finish()
            }
        }
    }
}
