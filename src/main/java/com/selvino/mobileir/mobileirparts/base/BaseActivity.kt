/*
 * Base activity that listens for connectivity broadcasts between onCreate and onDestroy and passes
 * each one, as a state number from NetworkUtils, to netWorkChanged. That method compares the
 * number with networkChanged, which is seeded from SharePreferenceUtil at construction. It acts
 * only when the number differs or nothing is cached, and it stores the new value back to
 * preferences. States 1 and 2 retry login with the saved phone credentials, or else the saved
 * email ones; state 3 clears the register flag and the token. attachBaseContext applies
 * LanguageUtils.setLocal, and the other methods change the locale and the status bar look when
 * called.
 */
package com.selvino.mobileir.mobileirparts.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.view.WindowManager
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.login.utils.LoginHelper
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import com.selvino.mobileir.mobileirparts.utils.LanguageUtils
import com.selvino.mobileir.mobileirparts.utils.NetworkUtils
import com.selvino.mobileir.mobileirparts.utils.StringUtils
import java.util.Locale

open class BaseActivity : AppCompatActivity() {
    /**
     * Last network state handled, kept equal to the stored preference; null lets the next
     * broadcast through without a comparison.
     */
    private var networkChanged: Int?=null
    /**
     * Assigned in onCreate and unregistered in onDestroy, so those two calls stay paired.
     */
    private lateinit var netBroadcastReceiver: NetworkConnectChangedReceiver

    /**
     * Seeds the last saved network state at construction. MainApp.context must already be
     * non-null, or the !! throws.
     */
    init {
        val ctx = MainApp.context
        networkChanged = SharePreferenceUtil.getCurrentNetworkstate(ctx!!)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        netBroadcastReceiver = NetworkConnectChangedReceiver()
        registerReceiver(netBroadcastReceiver, intentFilter)
        LanguageUtils.onConfigurationChanged(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(netBroadcastReceiver)
    }

    /**
     * Calls finish directly instead of super, so back always closes this activity.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Inner class so that onReceive can reach the enclosing activity and send the state through
     * its overridable netWorkChanged.
     */
    inner class NetworkConnectChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                val netWorkState = NetworkUtils.getNetWorkState(this@BaseActivity)
                this@BaseActivity.netWorkChanged(netWorkState)
            }
        }
    }

    /**
     * Index 1 selects English and any other value selects Locale.CHINA; for example, index 0 or 5
     * gives Chinese. The change is written into this activity's resources configuration.
     */
    fun switchLanguage() {
        val index = AppSettingsManager.getLanguageIndex(this)
        val sysResources = resources
        val configuration = sysResources.configuration
        val displayMetrics = sysResources.displayMetrics
        when (index) {
            1 -> {
                configuration.locale = Locale.ENGLISH
                sysResources.updateConfiguration(configuration, displayMetrics)
            }
            else -> {
                configuration.locale = Locale.CHINA
                sysResources.updateConfiguration(configuration, displayMetrics)
            }
        }
    }

    //修改状态栏文字颜色
    fun changeStatusBarTextImgColor(isBlack: Boolean) {
        // Both branches assign systemUiVisibility instead of adding to it, so flags set by
        // hideStatusBar or showStatusBar are dropped.
        if (isBlack) {
            //  浅色状态栏，文字图标为黑色
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    fun initStatusBar() {
        val statusBarBackground = "statusBarBackground"
        // Looks up the framework's status bar background view by name; if it is not found, the
        // safe call skips the colour change.
        val id = resources.getIdentifier(statusBarBackground, "id", "android")
        val statusBar = window.findViewById<View>(id)
        statusBar?.setBackgroundResource(R.color.light_gray)
    }

    fun hideStatusBar() {
        val decorView = window.decorView
        val systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        decorView.systemUiVisibility = systemUiVisibility
        // Below API 30 the window fullscreen flags are used; from API 30 on, the value set just
        // above is replaced by sticky immersive mode, which also hides the navigation bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    fun showStatusBar() {
        val decorView = window.decorView
        // Lets content lay out behind the status and navigation bars; because this is an
        // assignment, it drops the FULLSCREEN and immersive visibility flags.
        val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        decorView.systemUiVisibility = option
    }


    /**
     * 网络改变的监听回调
     */
    open fun netWorkChanged(netWorkStatus: Int) {
        // For example, cached 1 and new 1 return here; cached 1 and new 3, or nothing cached,
        // continue.
        if(networkChanged != null && netWorkStatus==networkChanged){
            //网络状态未变化
            return
        }
        // Writes the new state, then reads it back so the cached field matches what preferences
        // hold.
        SharePreferenceUtil.setCurrentNetworkstate(MainApp.context,netWorkStatus)
        networkChanged = SharePreferenceUtil.getCurrentNetworkstate(MainApp.context!!)
        Log.d("NetworkMonitor","networkChanged="+networkChanged)
        when(netWorkStatus){
            // Phone credentials come first; email ones are tried only when the phone or its
            // password is empty, and nothing happens when both pairs are incomplete. The callbacks
            // are empty, so the login result is not acted on.
            1, 2 -> {
                //网络已连接，使用保存的账号重新登录
                var ctx = MainApp@this
                val loginPhone = SharePreferenceUtil.getLoginPhone(ctx)
                val loginPhonePassword = SharePreferenceUtil.getLoginPhonePassword(ctx)
                val loginEmail = SharePreferenceUtil.getLoginEmail(ctx)
                val loginEmailPassword = SharePreferenceUtil.getLoginEmailPassword(ctx)
                if (StringUtils.isNotEmpty(loginPhone) &&
                    StringUtils.isNotEmpty(loginPhonePassword)
                ) {
                    LoginHelper.loginByPhone(loginPhone, loginPhonePassword, object : LoginHelper.LoginCallBack {
                        override fun loginUserPhoneNotRegiste() {
                        }

                        override fun loginUserEmailNotRegiste() {
                        }

                        override fun loginUserNamePwdFailed() {
                        }
                        override fun loginSuccFull() {
                        }
                    })
                } else if (StringUtils.isNotEmpty(loginEmail) &&
                    StringUtils.isNotEmpty(loginEmailPassword)
                ) {
                    LoginHelper.loginByEmail(loginEmail, loginEmailPassword, object : LoginHelper.LoginCallBack {
                        override fun loginUserPhoneNotRegiste() {
                        }

                        override fun loginUserEmailNotRegiste() {
                        }

                        override fun loginUserNamePwdFailed() {
                        }

                        override fun loginSuccFull() {
                        }
                    })
                }
            }
            // A state other than 1, 2 or 3 only updates the cache.
            3 -> {
                //网络中断
                SharePreferenceUtil.setRegisterState(MainApp.context!!,false)
                SharePreferenceUtil.setToken(MainApp.context!!,"")
            }
        }
    }

    /**
     * Wraps the incoming context with LanguageUtils.setLocal before the activity uses it, so
     * resources resolve with that locale from the start.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LanguageUtils.setLocal(newBase))
    }
}
