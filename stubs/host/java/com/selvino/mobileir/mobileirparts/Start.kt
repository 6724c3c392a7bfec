// The app's start on the Robolectric host (README "Start"): not a test (surefire's patterns do
// not match it), run with  mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
// It does the host's part only: plugs the stand-in infrared module and phone cameras in, starts the account server
// stand-in (the app's account setting points at it), launches LogoActivity as
// the launcher would, starts the services the app starts (Robolectric only records them), follows
// the activities the app starts and prints each screen it reaches with its visible texts. It
// passes the first-run terms dialog by clicking its OK button, as a user would.
// -Dstart.seconds=N sets how long it runs (default 20).
package com.selvino.mobileir.mobileirparts

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selvino.mobileir.mobileirparts.stubs.AccountServer
import com.selvino.mobileir.mobileirparts.stubs.IrModule
import com.selvino.mobileir.mobileirparts.stubs.ShadowPhoneCamera
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class Start {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val services = HashMap<String, ServiceController<out Service>>()
    private var startId = 0
    private var screen: ActivityController<out Activity>? = null
    private var printed = ""

    @Test
    fun start() {
        // A phone has the auto-rotate setting; the app reads it.
        Settings.System.putInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        IrModule.plugIn(app, false)
        ShadowPhoneCamera.plugIn()
        AccountServer.start()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LogoActivity::class.java)
        screen = Robolectric.buildActivity(LogoActivity::class.java, launch).setup()
        val end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 20)
        while (System.currentTimeMillis() < end && screen != null) {
            startServices()
            followActivities()
            printScreen()
            clickTermsOk()
            run(40)
        }
        println("== the start ends")
    }

    /**
     * Creates each service the app starts or binds (Robolectric records both alike) and runs its
     * start command; a bind's intent runs it too, which for the app's service does what its onBind
     * does. A service's binder goes to the app's binds a second after its first start, as on a
     * phone, where the screen that binds comes later than the splash that started it.
     */
    private fun startServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            val name = intent.component!!.className
            val extras = intent.extras?.let { e -> e.keySet().joinToString { "$it=${e.get(it)}" } } ?: "no extras"
            println("== the app starts or binds $name ($extras)")
            val known = services[name]
            @Suppress("UNCHECKED_CAST")
            val service = known ?: Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create()
            services[name] = service
            service.withIntent(intent).startCommand(0, ++startId)
            if (known == null) {
                run(1000)
                shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, name), service.get().onBind(intent))
                shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false) // as on a phone: an unbind tells no disconnection
            }
        }
    }

    /** Runs the main looper alongside the app's threads for this long. */
    private fun run(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
            Thread.sleep(40)
        }
    }

    /** Moves to the activity the current one started; the one left behind is paused, or destroyed when finishing. */
    private fun followActivities() {
        val current = screen!!
        val next = shadowOf(current.get()).nextStartedActivity
        if (next != null && next.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
            allowPermissions(current.get())
        } else if (next != null) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<Activity>
            if (current.get().isFinishing) current.pause().stop().destroy() else current.pause().stop()
            screen = Robolectric.buildActivity(cls, next).setup()
            printed = ""
        } else if (current.get().isFinishing) {
            current.pause().stop().destroy()
            println("== ${current.get().javaClass.simpleName} finished")
            screen = null
        }
    }

    /** The system's permission question, answered as a user allowing it. */
    private fun allowPermissions(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission
        println("== the system asks for ${request.requestedPermissions.joinToString()}: allowed")
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    private fun printScreen() {
        val activity = screen?.get() ?: return
        val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing }
        val texts = (listOf(activity.window.decorView) + dialogs.map { it.window!!.decorView }).flatMap { visibleTexts(it) }
        val text = "== ${activity.javaClass.simpleName}" + (if (dialogs.isEmpty()) "" else " + dialog") + ": " + texts.joinToString(" | ")
        if (text != printed) {
            println(text)
            printed = text
        }
    }

    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** The first-run terms dialog is passed the way a user passes it: by its OK button. */
    private fun clickTermsOk() {
        val dialog: Dialog = ShadowDialog.getLatestDialog() ?: return
        if (!dialog.isShowing) return
        val ok = dialog.findViewById<View>(R.id.dialog_ok_button) ?: return
        println("== clicking OK on the terms dialog")
        ok.performClick()
    }
}
