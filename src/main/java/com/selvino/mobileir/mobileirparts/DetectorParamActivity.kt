/*
 * Shows the detector-parameter screen. onCreate keeps the display on, inflates the layout with a
 * toolbar whose home/up button is shown, and sets the status bar according to whether the screen
 * has a notch. It then makes sure a DetectorParamFragment sits in the frame and pairs it with a
 * new DetectorParamPresenterImpl.
 */
package com.selvino.mobileir.mobileirparts

import android.os.Bundle
import android.view.WindowManager
import com.selvino.mobileir.mobileirparts.base.BaseActivity
import com.selvino.mobileir.mobileirparts.presenter.DetectorParamPresenterImpl
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils
import com.selvino.mobileir.mobileirparts.utils.replaceFragmentInActivity
import com.selvino.mobileir.mobileirparts.utils.setupActionBar
import com.selvino.mobileir.mobileirparts.view.DetectorParamFragment

class DetectorParamActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_detector_param)
        setupActionBar(R.id.toolbar) {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }


        // On notched screens the status bar stays and only its content colour changes; otherwise
        // the bar is hidden.
        if (judgeNotchUtils.hasNotchScreen(this)) {
            this.changeStatusBarTextImgColor(true)
        } else {
            this.hideStatusBar()
        }

        // After recreation the fragment manager has already put the restored fragment back into
        // this container, so a new one is created and added only when none is found, which avoids
        // two copies.
        var detectorParamFragment = supportFragmentManager.findFragmentById(R.id.detector_param_frameLayout)
                as DetectorParamFragment?
        if (detectorParamFragment == null) {
            detectorParamFragment = DetectorParamFragment.newInstance()
            replaceFragmentInActivity(detectorParamFragment, R.id.detector_param_frameLayout)
        }

        // A new presenter is built on every onCreate, including for a restored fragment. Nothing
        // here keeps the reference, so it stays reachable only through what the fragment or
        // activity store from the constructor.
        DetectorParamPresenterImpl(detectorParamFragment, this)

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Returns true without calling super or finish, so the up arrow is reported as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        return true
    }
}
