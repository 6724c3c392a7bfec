/*
 * Launch splash that shows a welcome image chosen by the app language and starts PraseVideoServer.
 * It then either shows a first-launch tips dialog or waits two seconds before opening
 * RealTimeVideoActivity. The first-open flag in SharePreferenceUtil picks the path, and the dialog
 * buttons update that flag. The service is started before the task-root check, and any pending
 * delayed start lives on mHandler until onDestroy clears it.
 */
package com.selvino.mobileir.mobileirparts

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import android.widget.ImageView
import com.selvino.mobileir.mobileirparts.base.BaseActivity
import com.selvino.mobileir.mobileirparts.home.activity.RealTimeVideoActivity
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil
import com.selvino.mobileir.mobileirparts.server.PraseVideoServer
import com.selvino.mobileir.mobileirparts.setting.dialog.FirstLoadTipsDialog
import com.selvino.mobileir.mobileirparts.utils.LanguageUtils
import java.util.Locale

class LogoActivity : BaseActivity() {

    private var isFirstOpen: Boolean = false
    private var mHandler = Handler()
    private var firstLoadTipsDialog : FirstLoadTipsDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logo)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Only Simplified Chinese gets welcome_bg; every other locale, including other Chinese
        // variants, gets welcome_en_bg.
        if (LanguageUtils.getSetLanguageLocale(this@LogoActivity) == Locale.SIMPLIFIED_CHINESE) {
            findViewById<ImageView>(R.id.login_logo).setImageResource(R.drawable.welcome_bg)
        } else {
            findViewById<ImageView>(R.id.login_logo).setImageResource(R.drawable.welcome_en_bg)
        }

        val praseIntent = Intent(this@LogoActivity, PraseVideoServer::class.java)
        praseIntent.putExtra("status", 1)
        // From API 26, a service started with startForegroundService must call startForeground
        // within the system's time limit.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(praseIntent)
        } else {
            startService(praseIntent)
        }

        // The service start above has already run, so a launch onto an existing task still starts
        // it before this second splash finishes without navigating.
        if (!isTaskRoot) {
            finish();
            return
        }

        val context = MainApp.context!!
        isFirstOpen = SharePreferenceUtil.getFirstOpen(context);
        if (isFirstOpen) {
            firstLoadTipsDialog = FirstLoadTipsDialog(this@LogoActivity)
            firstLoadTipsDialog?.showResetFactoryDialog(object : FirstLoadTipsDialog.FirstLoadTipsDialogClickListener {
                override fun onDialogOkBtnClick() {
                    if (firstLoadTipsDialog != null) {
                        firstLoadTipsDialog?.dismiss()
                    }
                    val appContext = MainApp.context!!
                    // Clearing the flag makes later launches skip the dialog and use the
                    // two-second delay instead.
                    SharePreferenceUtil.setFirstOpen(appContext, false)
                    startRealTimeVideoActivity()
                }

                override fun onDialogCancelBtnClick() {
                    if (firstLoadTipsDialog != null) {
                        firstLoadTipsDialog?.dismiss()
                    }

                    val appContext = MainApp.context!!
                    // Cancel keeps the flag true, so the dialog appears again on the next launch,
                    // and no navigation happens here.
                    SharePreferenceUtil.setFirstOpen(appContext, true)
                }

                override fun onDialogDismissClick(isFinishActivity: Boolean) {
                    if (isFinishActivity) {
                        finish()
                    }
                }
            })
        } else {
            mHandler.postDelayed({
                startRealTimeVideoActivity()
            }, 2000)
        }
    }

    /**
     * The splash finishes after starting the next screen, so back navigation does not return to
     * it.
     */
    fun startRealTimeVideoActivity() {
        val intent = Intent(this@LogoActivity, RealTimeVideoActivity::class.java)
        intent.putExtra("account_conflict", false)
        this@LogoActivity.startActivity(intent)
        this@LogoActivity.finish()
    }

    override fun onDestroy() {
        // This drops a pending delayed start, so RealTimeVideoActivity is not opened after the
        // splash is gone.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
