package com.zhy.http.okhttp

import android.os.Handler
import android.os.Looper
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Stand-in for OkHttpUtils of the com.zhy okhttputils library (no registry serves it), written from
 * the app's calls: post().url(u).addParams(k, v)...build().execute(callback) posts the params as
 * an HTML form through okhttp3 and hands the outcome to the callback on the main thread.
 */
object OkHttpUtils {
    private val client = OkHttpClient()

    private fun onMain(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    @JvmStatic
    fun post(): PostFormBuilder = PostFormBuilder()

    class PostFormBuilder internal constructor() {
        private var url: String? = null
        private val params = LinkedHashMap<String, String?>()

        fun url(url: String): PostFormBuilder {
            this.url = url
            return this
        }

        /** A null value is sent as an empty field. */
        fun addParams(key: String, value: String?): PostFormBuilder {
            params[key] = value
            return this
        }

        fun build(): RequestCall {
            val form = FormBody.Builder()
            for ((key, value) in params) form.add(key, value ?: "")
            return RequestCall(Request.Builder().url(url!!).post(form.build()).build())
        }
    }

    class RequestCall internal constructor(private val request: Request) {
        private val id = 0

        /** Sends the request in the background; callback runs on the main thread. */
        fun execute(callback: StringCallback) {
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    onMain { callback.onError(call, e, id) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = try {
                        response.use { it.body()?.string() ?: "" }
                    } catch (e: IOException) {
                        onFailure(call, e)
                        return
                    }
                    if (response.isSuccessful) {
                        onMain { callback.onResponse(body, id) }
                    } else {
                        onMain { callback.onError(call, IOException("HTTP " + response.code() + " from " + request.url()), id) }
                    }
                }
            })
        }
    }
}
