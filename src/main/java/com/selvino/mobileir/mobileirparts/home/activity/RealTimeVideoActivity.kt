/*
 * Runs the full-screen live-video screen: it keeps the display on, hides the system bars, and
 * places RealTimeVideoFragment only after the storage and camera permission check succeeds. The
 * permission flow goes through the generated dispatcher extensions, which call back into the
 * annotated methods here. A double back press within two seconds ends the process, and an intent
 * carrying the account-conflict extra clears the saved login data and offers a route to the login
 * screen.
 */
package com.selvino.mobileir.mobileirparts.home.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.StringRes
import android.view.View
import android.view.WindowManager

import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.base.BaseActivity
import com.selvino.mobileir.mobileirparts.login.activitys.LoginActivity
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil
import com.selvino.mobileir.mobileirparts.presenter.RealTimeVideoPresenterImpl
import com.selvino.mobileir.mobileirparts.utils.replaceFragmentInActivity
import com.selvino.mobileir.mobileirparts.utils.OtherUtils
import com.selvino.mobileir.mobileirparts.view.RealTimeVideoFragment
import com.selvino.mobileir.mobileirparts.yun.OSSService

import java.util.Timer
import java.util.TimerTask

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class RealTimeVideoActivity : BaseActivity() {

    private var mBackKeyPressed = false
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {//权限再次申请
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The two-argument call goes to the dispatcher extension, not back to this override,
        // because the member takes three arguments.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * The empty body drops every orientation request made through this method, so this call has no
     * effect on the screen.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        //禁用屏幕旋转
    }

    /**
     * Stays null until showRealTime runs, which happens only once both permissions are granted.
     */
    private var realTimeFragment: RealTimeVideoFragment? = null

    @SuppressLint("ObsoleteSdkInt")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // API 12 to 18 can only hide the navigation bar; from 19 on, immersive sticky mode also
        // hides the status bar and lets a swipe reveal the bars briefly.
        if (Build.VERSION.SDK_INT >= 12 && Build.VERSION.SDK_INT <= 18) {
            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            decorView.systemUiVisibility = uiOptions
        } else if (Build.VERSION.SDK_INT >= 19) {
            val decorView = window.decorView
            val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            decorView.systemUiVisibility = uiOptions
            window.statusBarColor = Color.TRANSPARENT
        }
        // This must run before showRealTime, because the fragment container realtime_frameLayout
        // comes from this layout.
        setContentView(R.layout.activity_real_time_video)
        // The transparent navigation bar and the status bar text colour change are applied only
        // from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = Color.TRANSPARENT
            changeStatusBarTextImgColor(true)
        }

        /*************  6.0以上需添加权限申请方式  ****************/
        showRealTimeWithPermissionCheck()
    }

    /**
     * 当SDK版本>=23时(android6.0)，需要添加权限申请方式
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    fun showRealTime() {
        // An existing fragment in the container is reused, so recreating the activity does not
        // stack a second instance.
        realTimeFragment = supportFragmentManager.findFragmentById(R.id.realtime_frameLayout) as RealTimeVideoFragment?
        if (realTimeFragment == null) {
            realTimeFragment = RealTimeVideoFragment.newInstance()
            replaceFragmentInActivity(this, realTimeFragment!!, R.id.realtime_frameLayout)
        }
        // A new presenter is built on each call from the fragment and this activity, and this
        // activity keeps no reference to it.
        RealTimeVideoPresenterImpl(realTimeFragment!!,this)
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    fun showRationaleForRealTime(request: PermissionRequest) {
        // The dialog uses the write-storage texts, although the request covers the camera as well.
        showRationaleDialog(R.string.permission_write_sd_rationale, request)
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    fun showDeniedForRealTime() {
        // Reached on a plain denial, either from the dispatcher result or from the rationale
        // dialog's Deny button.
        OtherUtils.showToastShort(R.string.permission_write_sd_denied, this)
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    fun showNeverAskForRealTime() {
        // Reached when the rationale is no longer offered after a denial, so the system will not
        // prompt again.
        OtherUtils.showToastShort(R.string.permission_write_sd_neverask, this)
    }

    private fun showRationaleDialog(@StringRes messageResId: Int, request: PermissionRequest) {
        // Because the dialog cannot be cancelled, the user must press Allow, which asks the system
        // again, or Deny, which leads to showDeniedForRealTime.
        AlertDialog.Builder(this)
                .setPositiveButton(R.string.allow) { dialog, button -> request.proceed() }
                .setNegativeButton(R.string.deny) { dialog, button -> request.cancel() }
                .setCancelable(false)
                .setMessage(messageResId)
                .show()
    }

    override fun onBackPressed() {
        // The first press only shows a toast and arms the flag. For example, a second press at 1.5
        // s exits, while one at 2.5 s only shows the toast again.
        if (!mBackKeyPressed) {
            OtherUtils.showToastShort(R.string.click_double_exit, this)
            mBackKeyPressed = true
            val timer = Timer()
            // The task runs on the Timer's own thread after 2000 ms, clears the flag, and cancels
            // its timer so that thread ends.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    mBackKeyPressed = false
                    timer.cancel()
                }
            }, 2000)
        } else {
            finish()
            // After finish, System.exit(0) also ends the process instead of only closing this
            // activity.
            System.exit(0)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The extra defaults to false, so only an intent that sets it runs this path.
        if (intent.getBooleanExtra("account_conflict", false)) {
            unBindAccount()
            // The stored preferences are wiped first, and then the email and phone passwords are
            // set to empty strings.
            SharePreferenceUtil.clean(MainApp.context!!)
            SharePreferenceUtil.setLoginEmailPassword(MainApp.context!!, "")
            SharePreferenceUtil.setLoginPhonePassword(MainApp.context!!, "")
            // OSSService is shut down only when an instance exists.
            if (OSSService.inst != null) {
                OSSService.inst.onDestroy()
            }
            ConflictDialogShow()
            // This resets the extra on this intent object only; setIntent is not called, so
            // getIntent is left unchanged.
            intent.putExtra("account_conflict", false)

        }
    }

    private fun unBindAccount() {

    }

    private fun ConflictDialogShow() {
        val builder = AlertDialog.Builder(this)
        // The dialog shows only the prompt title, because its message is empty.
        builder.setMessage("")
        builder.setTitle(R.string.prompt)
        builder.setPositiveButton(R.string.sure) { dialog, which ->
            dialog.dismiss()
            // Confirming opens LoginActivity without finishing this activity, while Cancel only
            // closes the dialog.
            val intent = Intent(this@RealTimeVideoActivity, LoginActivity::class.java)
            startActivity(intent)
        }
        builder.setNegativeButton(R.string.cancel) { dialog, which -> dialog.dismiss() }
        builder.create().show()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
