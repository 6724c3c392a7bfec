/*
 * Reads the active network from ConnectivityManager on each call and keeps no state; a connected
 * network that is not Wi-Fi, such as Ethernet, yields NETWORK_MOBILE.
 */
package com.selvino.mobileir.mobileirparts.utils

import android.content.Context
import android.net.ConnectivityManager

/** The network state BaseActivity.netWorkChanged acts on: 1 Wi-Fi, 2 mobile or other, 3 none. */
object NetworkUtils {
    const val NETWORK_WIFI = 1
    const val NETWORK_MOBILE = 2
    const val NETWORK_NONE = 3

    @JvmStatic
    fun getNetWorkState(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return when {
            info == null || !info.isConnected -> NETWORK_NONE
            info.type == ConnectivityManager.TYPE_WIFI -> NETWORK_WIFI
            else -> NETWORK_MOBILE
        }
    }
}
