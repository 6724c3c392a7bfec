package com.zhy.http.okhttp

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class OkHttpUtilsTest {
    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/echo") { exchange ->
            val body = (exchange.requestMethod + " " + exchange.requestHeaders.getFirst("Content-Type") + " " +
                    String(exchange.requestBody.readBytes())).toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.createContext("/missing") { exchange ->
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
        }
        server.start()
    }

    @After
    fun stopServer() {
        server.stop(0)
    }

    private class Outcome : StringCallback() {
        var response: String? = null
        var error: Exception? = null
        var onMainThread = false

        override fun onError(call: Call, e: Exception, id: Int) {
            error = e
            onMainThread = Looper.myLooper() == Looper.getMainLooper()
        }

        override fun onResponse(response: String, id: Int) {
            this.response = response
            onMainThread = Looper.myLooper() == Looper.getMainLooper()
        }
    }

    private fun post(path: String): Outcome {
        val outcome = Outcome()
        OkHttpUtils.post()
                .url("http://127.0.0.1:" + server.address.port + path)
                .addParams("phone", "13800000000")
                .addParams("name", "张 三")
                .build()
                .execute(outcome)
        val deadline = System.currentTimeMillis() + 10_000
        while (outcome.response == null && outcome.error == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return outcome
    }

    @Test
    fun formParamsArePostedAndTheAnswerComesOnTheMainThread() {
        val outcome = post("/echo")
        assertNull(outcome.error)
        assertEquals("POST application/x-www-form-urlencoded phone=13800000000&name=%E5%BC%A0%20%E4%B8%89", outcome.response)
        assertTrue(outcome.onMainThread)
    }

    @Test
    fun anErrorStatusGoesToOnError() {
        val outcome = post("/missing")
        assertNull(outcome.response)
        assertTrue(outcome.error!!.message!!.contains("404"))
        assertTrue(outcome.onMainThread)
    }
}
