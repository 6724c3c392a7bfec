/*
 * Alternative splash that paints the navigation bar black and stores the camera choice in MainApp.
 * It also starts PraseVideoServer and opens RealTimeVideoActivity after two seconds.
 */
package com.selvino.mobileir.mobileirparts

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import com.selvino.mobileir.mobileirparts.home.activity.RealTimeVideoActivity
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import com.selvino.mobileir.mobileirparts.server.PraseVideoServer

class MainActivity : Activity() {

    private var mHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.navigationBarColor = Color.parseColor("#000000")
        }
        // With the switch on, camera id 0 is used without vertical flip; with it off, camera id 1
        // is used with flip. Both values are stored in MainApp's process-wide statics.
        if(AppSettingsManager.getFontBackSwitch(this)){
            MainApp.setisFlipy(false)
            MainApp.setVisCameraId(0)
        }else{
            MainApp.setisFlipy(true)
            MainApp.setVisCameraId(1)
        }

        var praseIntent = Intent(this@MainActivity, PraseVideoServer::class.java)
        praseIntent.putExtra("status", 1)
        // Unlike LogoActivity, this always uses startService and has no API 26 foreground branch.
        startService(praseIntent)

        mHandler.postDelayed({
            val intent = Intent(this@MainActivity, RealTimeVideoActivity::class.java)
            intent.putExtra("account_conflict", false)
            this@MainActivity.startActivity(intent)
            this@MainActivity.finish()
        }, 2000)

    }


}
