package com.selvino.mobileir.mobileirparts

import android.content.ComponentName
import android.content.Intent
import com.selvino.mobileir.mobileirparts.server.PraseVideoServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * The service as the splash starts it. The screens bind a while later, once it has had up to
 * [seconds] to find the module; as on a phone, their unbinds tell no disconnection.
 */
fun startServiceForScreens(seconds: Int): ServiceController<PraseVideoServer> {
    val app = RuntimeEnvironment.getApplication()
    val start = Intent(app, PraseVideoServer::class.java).putExtra("status", 1)
    val service = Robolectric.buildService(PraseVideoServer::class.java, start).create().startCommand(0, 1)
    runUntil(seconds) { service.get().getUsbStatus() }
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PraseVideoServer::class.java), service.get().onBind(start))
    shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
    return service
}
