package com.selvino.mobileir.mobileirparts.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.selvino.mobileir.mobileirparts.login.utils.LoginHelper
import com.selvino.mobileir.mobileirparts.login.utils.MD5Utils
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil
import com.selvino.mobileir.mobileirparts.stubs.AccountServer
import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the account server stand-in for each test and waits for the app's HTTP replies. */
abstract class AccountTestBase {
    lateinit var server: AccountServer
    val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = AccountServer.start()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Runs the main looper until the condition holds; replies come in on OkHttp's threads. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        shadowOf(Looper.getMainLooper()).idle()
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Waits until every request sent through OkHttpUtils is answered and its callback has run
     * (its client's dispatcher counts a call as running until the callback is handed on); with
     * [runCallbacks] false the callbacks are left waiting on the main looper.
     */
    fun waitHttp(runCallbacks: Boolean = true) {
        val field = OkHttpUtils::class.java.getDeclaredField("client").apply { isAccessible = true }
        val dispatcher = (field.get(null) as OkHttpClient).dispatcher()
        if (!runCallbacks) {
            while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) Thread.sleep(10)
            return
        }
        waitFor { dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A request straight to the server, for setting up a user and checking what it holds. */
    fun post(path: String, vararg params: String): JSONObject {
        val form = FormBody.Builder()
        for (i in params.indices step 2) form.add(params[i], params[i + 1])
        val request = Request.Builder().url(server.baseUrl() + path).post(form.build()).build()
        OkHttpClient().newCall(request).execute().use { return JSONObject(it.body()!!.string()) }
    }

    fun md5(s: String): String = MD5Utils.md5(s)

    fun registerPhone(phone: String, password: String) {
        post("/v1/user/checkcode", "phone", phone)
        val reply = post("/v1/user/registerbyphone", "phone", phone, "password", md5(password),
            "repassword", md5(password), "code", server.codeSentTo(phone))
        assertEquals("1", reply.getString("success"))
    }

    fun registerEmail(email: String, password: String) {
        val reply = post("/v1/user/registerbyemail", "email", email, "password", md5(password), "repassword", md5(password))
        assertEquals("1", reply.getString("success"))
    }

    fun canLogin(name: String, password: String) =
        post("/v1/user/login", "username", name, "password", md5(password)).getString("success") == "1"

    /** Logs in through the app's LoginHelper, as the login screen does. */
    fun login(name: String, password: String, byEmail: Boolean = false) {
        val callBack = object : LoginHelper.LoginCallBack {
            override fun loginSuccFull() {}
            override fun loginUserPhoneNotRegiste() {}
            override fun loginUserEmailNotRegiste() {}
            override fun loginUserNamePwdFailed() {}
        }
        if (byEmail) LoginHelper.loginByEmail(name, password, callBack) else LoginHelper.loginByPhone(name, password, callBack)
        waitFor { SharePreferenceUtil.getRegisterState(app) }
    }

    fun <A : Activity> start(cls: Class<A>, intent: Intent = Intent(app, cls)): A =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Starts the activity [from] has just asked for, checking that it is a [cls]. */
    fun <A : Activity> next(from: Activity, cls: Class<A>): A {
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return start(cls, intent)
    }

    fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)
    fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
}
