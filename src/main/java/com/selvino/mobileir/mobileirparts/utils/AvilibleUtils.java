package com.selvino.mobileir.mobileirparts.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the messenger apps that the album shares to are installed, and their version code.
 */
public class AvilibleUtils {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    public static boolean isQQAvilible(Context context) {
        return getVersionCode(context, QQ_PACKAGE) >= 0;
    }

    public static boolean isWeixinAvilible(Context context) {
        return getVersionCode(context, WEIXIN_PACKAGE) >= 0;
    }

    /**
     * The installed version code of packageName, -1 when it is not installed.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
