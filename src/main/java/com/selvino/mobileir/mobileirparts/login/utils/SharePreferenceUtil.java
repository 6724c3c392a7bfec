/*
 * Persists login and app state in four SharedPreferences files. The path file holds the username,
 * login type, token, register flag and per-camera fusion parameters. The userpath file holds the
 * network state and the phone, email and their passwords. The path01 file holds one bitmap as
 * Base64 PNG, and the guidepath file holds the first-open flag. Every method reopens its file into
 * the static sp and, for writes, editor, and each write uses commit, which blocks until the data
 * is stored.
 */
package com.selvino.mobileir.mobileirparts.login.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvino.mobileir.mobileirparts.MainApp;
import com.selvino.mobileir.mobileirparts.model.FusionParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class SharePreferenceUtil {
    public static String path = "CacheInfo000";
    public static String path01 = "FirstBitmapCacheInfo";
    public static String userpath = "userCacheInfo";
    public static String guidepath = "guidepath";
    /**
     * Overwritten by every call in this class, so sp and editor reflect only the most recent file
     * opened.
     */
    public static SharedPreferences sp;
    public static SharedPreferences.Editor editor;

    public static String getCurrentUserName(Context context) {
        sp = context.getSharedPreferences(path, Activity.MODE_PRIVATE);
        return sp.getString("username", "");
    }

    public static void setCurrentUserName(Context context, String username) {
        sp = context.getSharedPreferences(path, Activity.MODE_PRIVATE);
        editor = sp.edit();
        editor.putString("username", username);
        editor.commit();
    }

    public static String getLoginType(Context context) {
        sp = context.getSharedPreferences(path, Activity.MODE_PRIVATE);
        return sp.getString("logintype", "");
    }

    public static void setLoginType(Context context, String logintype) {
        sp = context.getSharedPreferences(path, Activity.MODE_PRIVATE);
        editor = sp.edit();
        editor.putString("logintype", logintype);
        editor.commit();
    }

    /**
     * Returns 0 when no state has been saved.
     */
    public static Integer getCurrentNetworkstate(Context context) {
        sp = context.getSharedPreferences(userpath, Activity.MODE_PRIVATE);
        return sp.getInt("CurrentNetworkstate", 0);
    }

    public static void setCurrentNetworkstate(Context context, int networkstate) {
        sp = context.getSharedPreferences(userpath, Activity.MODE_PRIVATE);
        editor = sp.edit();
        editor.putInt("CurrentNetworkstate", networkstate);
        editor.commit();
    }


    public static String getLoginPhone(Context context) {
        sp = context.getSharedPreferences(userpath, Activity.MODE_PRIVATE);
        return sp.getString("phoneNumber", "");
    }

    public static void setLoginPhone(Context context, String loginPhone) {
        sp = context.getSharedPreferences(userpath, Activity.MODE_PRIVATE);
        editor = sp.edit();
        editor.putString("phoneNumber", loginPhone);
        editor.commit();
    }

    public static String getLoginPhonePassword(Context context) {
        sp = context.getSharedPreferences(userpath, Activity.MODE_PRIVATE);
        return sp.getString("phonePassword", "");
    }

    public static void setLoginPhonePassword(Context context, String loginPhonePassword) {
        sp = context.getSharedPreferences(userpath, Activity.MODE_PRIVATE);
        editor = sp.edit();
        editor.putString("phonePassword", loginPhonePassword);
        editor.commit();
    }


    public static String getLoginEmail(Context context) {
        sp = context.getSharedPreferences(userpath, Activity.MODE_PRIVATE);
        return sp.getString("email", "");
    }

    public static void setLoginEmail(Context context, String loginEmail) {
        sp = context.getSharedPreferences(userpath, Activity.MODE_PRIVATE);
        editor = sp.edit();
        editor.putString("email", loginEmail);
        editor.commit();
    }

    public static String getLoginEmailPassword(Context context) {
        sp = context.getSharedPreferences(userpath, Activity.MODE_PRIVATE);
        return sp.getString("emailPassword", "");
    }

    public static void setLoginEmailPassword(Context context, String loginEmailPassword) {
        sp = context.getSharedPreferences(userpath, Activity.MODE_PRIVATE);
        editor = sp.edit();
        editor.putString("emailPassword", loginEmailPassword);
        editor.commit();
    }


    public static String getToken(Context context) {
        sp = context.getSharedPreferences(path, Activity.MODE_PRIVATE);
        return sp.getString("token", "");
    }

    public static void setToken(Context context, String token) {
        sp = context.getSharedPreferences(path, Activity.MODE_PRIVATE);
        editor = sp.edit();
        editor.putString("token", token);
        editor.commit();
    }

    public static Bitmap getFirstBitmap(Context context) {

        sp = context.getSharedPreferences(path01, Activity.MODE_PRIVATE);

        String encodeString = sp.getString("firstBitmap", "");
        // A missing or empty entry returns null without decoding.
        if (TextUtils.isEmpty(encodeString)) {
            return null;

        } else {
            byte[] bitmapArrayBytes = Base64.decode(encodeString.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(bitmapArrayBytes);
            // Returns null when the decoded bytes are not a readable image.
            Bitmap bitmap = BitmapFactory.decodeStream(bais);
            if (bitmap != null) {
                return bitmap;
            }
            return null;
        }

    }

    public static void setFirstBitmap(Context context, Bitmap bitmap) {

        sp = context.getSharedPreferences(path01, Activity.MODE_PRIVATE);
        if (sp == null) {
            throw new IllegalArgumentException();
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

            byte[] appicon = baos.toByteArray();// 转为byte数组
            // Base64.DEFAULT may insert line breaks, which the DEFAULT decoder in getFirstBitmap
            // accepts.
            String encodedImage = new String(Base64.encode(appicon, Base64.DEFAULT));

            editor = sp.edit();
            editor.putString("firstBitmap", encodedImage);
            editor.commit();
        }
    }

    /**
     * The login helpers write this flag: true after a successful login and false after a rejected
     * one. It defaults to false.
     */
    public static void setRegisterState(Context context, boolean isFirst) {
        sp = context.getSharedPreferences(path, Activity.MODE_PRIVATE);
        editor = sp.edit();
        editor.putBoolean("isFirst", isFirst);
        editor.commit();
    }

    public static boolean getRegisterState(Context context) {
        sp = context.getSharedPreferences(path, Activity.MODE_PRIVATE);
        return sp.getBoolean("isFirst", false);
    }

    public static void setFirstOpen(Context context, boolean isFirstOpen) {
        sp = context.getSharedPreferences(guidepath, Activity.MODE_PRIVATE);
        editor = sp.edit();
        editor.putBoolean("isFirstOpen", isFirstOpen);
        editor.commit();
    }

    public static boolean getFirstOpen(Context context) {
        sp = context.getSharedPreferences(guidepath, Activity.MODE_PRIVATE);
        // Defaults to true, so a fresh install reports a first open until false is saved.
        return sp.getBoolean("isFirstOpen", true);
    }


    public static void setFusionParams(Context context, FusionParams params) {
        sp = context.getSharedPreferences(path, Activity.MODE_PRIVATE);
        editor = sp.edit();
        // The key is suffixed with the visible camera id, so each camera keeps its own parameters;
        // for example, id 0 gives "fusionParams_0".
        String key = "fusionParams_" + MainApp.Companion.getVisCameraId();
        editor.putString(key, new Gson().toJson(params));
        editor.commit();
    }

    public static FusionParams getFusionParams(Context context) {
        sp = context.getSharedPreferences(path, Activity.MODE_PRIVATE);
        String key = "fusionParams_" + MainApp.Companion.getVisCameraId();
        String fusionParams = sp.getString(key, "");
        if ("".equals(fusionParams)) {
            // When nothing is saved for this camera, a new default FusionParams is returned
            // instead of null.
            return new FusionParams();
        } else {
            return new Gson().fromJson(fusionParams, new TypeToken<FusionParams>() {
            }.getType());
        }
    }

    public static String getFusionParamsStr(Context context) {
        sp = context.getSharedPreferences(path, Activity.MODE_PRIVATE);
        String key = "fusionParams_" + MainApp.Companion.getVisCameraId();
        // Returns the raw JSON, or "" when nothing is saved for the current camera.
        return sp.getString(key, "");
    }

    public static void clean(Context context) {
        sp = context.getSharedPreferences(path, Activity.MODE_PRIVATE);
        editor = sp.edit();
        // Clears the whole path file: username, login type, token, register flag and every
        // camera's fusion parameters. The userpath, path01 and guidepath files are not touched.
        editor.clear().commit();
    }

    public static void cleanFirstBitmap(Context context) {
        sp = context.getSharedPreferences(path01, Activity.MODE_PRIVATE);
        editor = sp.edit();
        editor.clear().commit();
    }
}
