package com.selvino.mobileir.mobileirparts

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import com.selvino.mobileir.mobileirparts.home.activity.RealTimeVideoActivity
import com.selvino.mobileir.mobileirparts.server.PraseVideoServer
import com.selvino.mobileir.mobileirparts.stubs.IrModule
import com.selvino.mobileir.mobileirparts.view.RealTimeVideoFragment
import com.selvino.mobileir.mobileirparts.view.requireView
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * The live screen in the order the app's start runs: the splash has started the service, and the
 * screen binds while the service's start thread still waits for the module's first answer (the
 * module's answers wait on its lock until then). With a module, it returns once the screen has
 * left its waiting state. As on a phone, unbinds tell no disconnection.
 */
fun openLiveScreen(module: IrModule?): Pair<ServiceController<PraseVideoServer>, ActivityController<RealTimeVideoActivity>> {
    val app = RuntimeEnvironment.getApplication()
    val start = Intent(app, PraseVideoServer::class.java).putExtra("status", 1)
    val service: ServiceController<PraseVideoServer>
    val screen: ActivityController<RealTimeVideoActivity>
    synchronized(module ?: app) {
        service = Robolectric.buildService(PraseVideoServer::class.java, start).create().startCommand(0, 1)
        // The screen binds once the start thread runs (a bind before it would start a second one).
        runUntil(5) { module == null || ReflectionHelpers.getField<Int>(service.get(), "isStratRawSuccess") != 0 }
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PraseVideoServer::class.java), service.get().onBind(start))
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        screen = Robolectric.buildActivity(RealTimeVideoActivity::class.java, Intent().putExtra("account_conflict", false)).setup()
    }
    if (module != null) {
        val fragment = screen.get().supportFragmentManager.findFragmentById(R.id.realtime_frameLayout) as RealTimeVideoFragment
        assertTrue(runUntil(30) { fragment.isLoadIfrSucc && !fragment.requireView().findViewById<View>(R.id.attch_usb_text).isShown })
    }
    return service to screen
}

/** Taps About as a user does: the live screen's side menu opened, its second page. */
fun tapAbout(screen: ActivityController<RealTimeVideoActivity>) {
    val live = (screen.get().supportFragmentManager.findFragmentById(R.id.realtime_frameLayout) as RealTimeVideoFragment).requireView()
    live.findViewById<View>(R.id.iv_app_set).performClick()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    live.findViewById<ViewPager>(R.id.vp_setting_menu_viewpager).currentItem = 1
    live.findViewById<View>(R.id.tv_about).performClick()
}
