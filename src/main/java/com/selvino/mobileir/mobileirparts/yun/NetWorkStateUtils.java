package com.selvino.mobileir.mobileirparts.yun;

import android.content.Context;

import com.selvino.mobileir.mobileirparts.utils.NetworkUtils;

public class NetWorkStateUtils {

    /**
     * Whether a network (Wi-Fi or mobile) is connected now.
     */
    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.getNetWorkState(context) != NetworkUtils.NETWORK_NONE;
    }
}
