package com.zhy.http.okhttp.callback

import okhttp3.Call

/**
 * Stand-in for StringCallback of the com.zhy okhttputils library (no registry serves it): told,
 * on the main thread, the body of a successful response or the failure of the request.
 */
abstract class StringCallback {
    /** The request failed, or the server answered with a status outside 200-299. */
    abstract fun onError(call: Call, e: Exception, id: Int)

    abstract fun onResponse(response: String, id: Int)
}
