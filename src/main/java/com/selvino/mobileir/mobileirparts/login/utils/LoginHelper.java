/*
 * Static helpers for the login screens: phone and email format checks, a password show/hide
 * toggle, stream-to-string reading, file Uri building, a language check, and the two-step network
 * login. Phone and email login each post the account name to a check endpoint first. Only when
 * that reply's "success" field is "1" do they post the name with the MD5 hex of the password to
 * the login endpoint. Results reach the caller only through LoginCallBack. A successful login
 * stores the name, password, token, register state and login type through SharePreferenceUtil, and
 * a rejected check or login clears the token and register state.
 */
package com.selvino.mobileir.mobileirparts.login.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvino.mobileir.mobileirparts.MainApp;
import com.selvino.mobileir.mobileirparts.Constants;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {
    public static final String TAG = "LoginHelper";

    /**
     * 判断手机号码是否合法
     *
     * @param mobile
     * @return
     */
    public static boolean isMobileNO(String mobile) {
        // Accepts exactly 11 digits: a three-digit prefix from the listed ranges, then eight more
        // digits. For example, "13812345678" matches as "138" through 13[0-9] followed by
        // "12345678", while any prefix starting 154 fails because 15 only allows 0-3 and 5-9 next.
        Pattern pattern = Pattern.compile("^(13[0-9]|15([0-3]|[5-9])|14[5,7,9]|17[1,3,5,6,7,8]|18[0-9])\\d{8}$");
        // A null mobile throws NullPointerException here.
        Matcher matcher = pattern.matcher(mobile);
        System.out.println(matcher.matches() + "---");
        return matcher.matches();
    }

    /**
     * 判断是否是合法的手机号
     *
     * @param phoneNum
     * @return true 是合法
     */
    public static boolean judgePhoneNums(String phoneNum) {
        // The length check runs first and short-circuits, so an empty or wrong-length string never
        // reaches the regex; a null phoneNum throws inside isMatchLength.
        return isMatchLength(phoneNum, 11) && isMobileNO(phoneNum);
    }

    /**
     * 判断字符串长度是否等于指定长度
     */
    public static boolean isMatchLength(String str, int length) {
        // An empty string returns false even when length is 0, so "" never matches. A null str
        // throws NullPointerException.
        if (str.isEmpty()) {
            return false;
        } else {
            return str.length() == length ? true : false;
        }
    }

    /**
     * 将字节流读取为字符串
     */
    public static String streamToString (InputStream inputStream) {
        // Copies the stream in 1024-byte chunks until read returns -1. The stream is closed on
        // both the success and error paths, so the caller must not reuse it.
        try{
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len=0;
            while ((len = inputStream.read(buffer))!=-1){
                os.write(buffer,0,len);
            }
            os.close();
            inputStream.close();
            byte[] result = os.toByteArray();
            // Decodes the bytes with the platform default charset.
            return new String(result);
        }catch (Exception e){
            Log.e(TAG, e.toString());
            try {
                inputStream.close();
            } catch (Exception ignored) {
            }
        }
        // Reached only through the catch, after logging the exception and trying to close the
        // stream.
        return null;
    }

    /**
     * 判断邮箱是否合法
     *
     * @param email
     * @return
     */
    static public boolean isEmail(String email) {
        String check =
                "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern regex = Pattern.compile(check);
        Matcher matches = regex.matcher(email);
        return matches.matches();
    }

    /**
     * 设置密码的显示和隐藏
     *  @param mPwdEdit
     * @param mPwdEye
     */
    public static void setPasswordEye(EditText mPwdEdit, ImageView mPwdEye) {
        // Toggles between the two input type values. Any starting type other than 144 counts as
        // hidden, so the first tap makes it visible. The icon is switched together with the mask
        // so the two stay in step.
        if (144 == mPwdEdit.getInputType()) {
            // 隐藏密码显示
            mPwdEdit.setInputType(128);
            mPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwdEye.setBackgroundResource(R.drawable.login_invisible);
        } else {
            mPwdEdit.setInputType(144);
            mPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPwdEye.setBackgroundResource(R.drawable.login_visible);
        }
        mPwdEdit.setSelection(mPwdEdit.getText().toString().length());//重点 editText。setSelection()用于设置EditText输入 光标 位置。
    }


    /**
     * Both arguments are checked before the SDK branch, so a null throws even on old devices.
     */
    public static Uri getUriForFile(Context context, File file) {

        if (context == null || file == null) {
            throw new NullPointerException();
        }

        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            // On API 24 and above this returns a content Uri through FileProvider. The authority
            // must match a provider declared in the manifest, and FileProvider throws
            // IllegalArgumentException for a file outside its configured paths.
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.selvino.mobileir.mobileirparts.fileProviderpin", file);
        } else {
            // Below API 24 this returns a plain file Uri.
            uri = Uri.fromFile(file);
        }

        return uri;

    }

    public static boolean isZh(Context context) {
        // Returns true only for index 0; every other index, including values not in the array,
        // gives false.
        int language_index = AppSettingsManager.Companion.getLanguageIndex(context);
        if (language_index == 0) { // index into R.array.languages: zh-CN, en, ko, es
            return true;
        } else {
            return false;
        }
    }

    /**
     * <p>调用手机号检查接口与用户密码登录接口,并将登录返回的token值保存
     *
     * @param userName
     * @param password
     * @param callBack
     */
    public static void loginByPhone(final String userName, final String password, final LoginHelper.LoginCallBack callBack) {
        // Step one posts the phone number to the check endpoint. A network error here reports
        // loginUserNamePwdFailed, not the not-registered callback.
        OkHttpUtils.post().url(Constants.accountServer() + "/v1/user/checkusername")
                .addParams("username", userName).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callBack.loginUserNamePwdFailed();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // If "success" is missing or the body is not JSON, the outer catch only prints
                    // the trace, and the caller receives no callback at all.
                    String isSuccess = object.getString("success");
                    if ("1".equals(isSuccess)) {
                        // Step two runs only after the check returns "1". It sends the MD5 hex of
                        // the password, while the raw password is what gets stored on success.
                        OkHttpUtils
                                .post()
                                .url(Constants.accountServer() + "/v1/user/login")
                                .addParams("username", userName)
                                .addParams("password", MD5Utils.md5(password))
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Log.d("LoginHelper", "调用手机号登录接口失败:::");
                                        callBack.loginUserNamePwdFailed();
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Log.e(TAG, "Post方式请求成功，result--->" + response);
                                        try {
                                            JSONObject object = new JSONObject(response);
                                            String isSuccess = object.getString("success");
                                            if ("1".equals(isSuccess)) {
                                                // A missing "token" throws JSONException before
                                                // anything is stored, which ends in
                                                // loginUserNamePwdFailed.
                                                String token = object.getString("token");
                                                // The callback fires before the preference writes
                                                // below it, so code inside loginSuccFull that reads
                                                // SharePreferenceUtil still sees the previous user,
                                                // token and register state.
                                                callBack.loginSuccFull();
                                                SharePreferenceUtil.setLoginPhone(MainApp.getContext(), userName);
                                                SharePreferenceUtil.setRegisterState(MainApp.getContext(), true);
                                                SharePreferenceUtil.setLoginPhonePassword(MainApp.getContext(), password);
                                                SharePreferenceUtil.setToken(MainApp.getContext(), token);
                                                SharePreferenceUtil.setCurrentUserName(MainApp.getContext(), userName);
                                                SharePreferenceUtil.setLoginType(MainApp.getContext(), "phoneType");
                                                Log.d("devtrace", "loginByPhone+");
                                            } else {
                                                // A rejected password empties the token and sets
                                                // register state to false. The previously stored
                                                // phone and password are left as they were.
                                                callBack.loginUserNamePwdFailed();
                                                SharePreferenceUtil.setRegisterState(MainApp.getContext(), false);
                                                SharePreferenceUtil.setToken(MainApp.getContext(), "");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            callBack.loginUserNamePwdFailed();
                                        }
                                    }
                                });

                    } else {
                        // Any check reply other than "1" is treated as an unregistered number.
                        callBack.loginUserPhoneNotRegiste();
                        SharePreferenceUtil.setRegisterState(MainApp.getContext(), false);
                        SharePreferenceUtil.setToken(MainApp.getContext(), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * <p>"loginByEmail" 邮箱登陆     保存email
     *
     * @param emailName
     * @param emailPassword
     * @param callBack
     */
    public static void loginByEmail(final String emailName, final String emailPassword, final LoginHelper.LoginCallBack callBack) {
        // Follows the same two-step flow as loginByPhone, but checks the email against its own
        // endpoint. It then sends the email in the "username" field of the same login endpoint.
        OkHttpUtils.post().url(Constants.accountServer() + "/v1/user/checkemailname")
                .addParams("email", emailName).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callBack.loginUserNamePwdFailed();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    String isSuccess = object.getString("success");

                    if ("1".equals(isSuccess)) {
                        OkHttpUtils
                                .post()
                                .url(Constants.accountServer() + "/v1/user/login")
                                .addParams("username", emailName)
                                .addParams("password", MD5Utils.md5(emailPassword))
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Log.d("LoginHelper", "调用邮箱登录接口失败:::");
                                        callBack.loginUserNamePwdFailed();
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Log.d("LoginHelper", "调用邮箱登录接口成功response:::" + response);
                                        try {
                                            JSONObject object = new JSONObject(response);
                                            String isSuccess = object.getString("success");
                                            if ("1".equals(isSuccess)) {
                                                String token = object.getString("token");
                                                // As in the phone flow, the callback runs before the
                                                // email, password, token and "emailType" are
                                                // written.
                                                callBack.loginSuccFull();
                                                SharePreferenceUtil.setLoginEmail(MainApp.getContext(), emailName);
                                                SharePreferenceUtil.setRegisterState(MainApp.getContext(), true);
                                                SharePreferenceUtil.setLoginEmailPassword(MainApp.getContext(), emailPassword);
                                                SharePreferenceUtil.setToken(MainApp.getContext(), token);
                                                SharePreferenceUtil.setCurrentUserName(MainApp.getContext(), emailName);
                                                SharePreferenceUtil.setLoginType(MainApp.getContext(), "emailType");
                                            } else {
                                                callBack.loginUserNamePwdFailed();
                                                SharePreferenceUtil.setRegisterState(MainApp.getContext(), false);
                                                SharePreferenceUtil.setToken(MainApp.getContext(), "");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            callBack.loginUserNamePwdFailed();
                                        }
                                    }
                                });
                    } else {
                        // Any check reply other than "1" is reported as an unregistered email, and
                        // the stored token and register state are cleared.
                        callBack.loginUserEmailNotRegiste();
                        SharePreferenceUtil.setRegisterState(MainApp.getContext(), false);
                        SharePreferenceUtil.setToken(MainApp.getContext(), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Each login call ends in at most one of these methods. loginUserPhoneNotRegiste comes only
     * from loginByPhone and loginUserEmailNotRegiste only from loginByEmail.
     * loginUserNamePwdFailed covers network errors in either request, a rejected login and an
     * unparsable login reply.
     */
    public interface LoginCallBack {
        public void loginSuccFull();

        public void loginUserPhoneNotRegiste();

        public void loginUserEmailNotRegiste();

        public void loginUserNamePwdFailed();
    }



}
