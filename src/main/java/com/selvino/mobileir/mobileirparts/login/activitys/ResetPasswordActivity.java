/*
 * Lets a user reset a forgotten password through either a phone tab or an email tab, each with a
 * code-request button, two new-password fields and a finish button. Requesting a code first checks
 * the address. It then starts a 60-second countdown that disables the button, posts to the account
 * server, keeps the raw response, and starts a background thread that marks the code expired after
 * two minutes. The finish button parses the kept response for its "code" value and validates the
 * form against it. It then asks the server whether the account exists and posts MD5-hashed
 * passwords; on "success" equal to "1" it saves the credentials to preferences and shows a dialog
 * leading to LoginActivity. One shared TextWatcher recolors each finish button according to
 * whether its four fields are all filled.
 */
package com.selvino.mobileir.mobileirparts.login.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selvino.mobileir.mobileirparts.MainApp;
import com.selvino.mobileir.mobileirparts.Constants;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.base.BaseActivity;
import com.selvino.mobileir.mobileirparts.login.utils.ClearEditText;
import com.selvino.mobileir.mobileirparts.login.utils.LoginHelper;
import com.selvino.mobileir.mobileirparts.login.utils.MD5Utils;
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil;
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils;
import com.selvino.mobileir.mobileirparts.view.ClickImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Single screen holding both reset flows. All click handling goes through onClick via the
 * View.OnClickListener it implements, and the fields below carry state between a code request and
 * the later finish tap.
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private ClickImageView backClickImageView; // 退后
    private LinearLayout phone_login; // 手机登录
    private ImageView login_select01; // 选择效果01
    private LinearLayout mail_login; // 邮箱登录
    private ImageView login_select02; // 选择效果02
    private RelativeLayout mobile_info; // 忘记密码手机布局
    private ClearEditText mobile_number; // 输入手机号
    private ClearEditText mobile_coding; // 输入验证码
    private ClearEditText mobile_code01; // 输入新密码
    private ClearEditText mobile_code02; // 确认新密码
    private Button mobile_get_code; // 获取验证码
    private RelativeLayout mail_info; // 忘记密码邮箱布局
    private ClearEditText mail_number; // 输入邮箱号
    private ClearEditText mail_coding; // 输入验证码
    private ClearEditText mail_code01; // 输入新密码
    private ClearEditText mail_code02; // 确认新密码
    private Button mail_get_code; // 获取验证码
    private ImageView mobile_login_invisible, mobile_login_invisible02; // 手机密码可是性
    private ImageView mail_login_invisible, mail_login_invisible02; // 邮箱密码可显性
    private Button mail_finish; // 邮箱修改密码完成按钮
    private Button phone_finish; // 手机修改完成按钮
    /**
     * Set to this activity in onCreate. Used as the context for both result dialogs and for the
     * Intent that opens LoginActivity.
     */
    private Context mContext;

    /**
     * Both expiry flags must be set before any click can reach the judge methods. They are boxed
     * Booleans whose default is null, and the "!isPhoneUserful" and "!isMailUserful" checks would
     * throw a NullPointerException on unboxing null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_reset_password);
        mContext = this;
        isPhoneUserful = true;
        isMailUserful = true;
        init();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Stops both countdowns before the activity goes away, so onTick and onFinish no longer
        // write to this screen's buttons after it is destroyed.
        mCountDownTimer.cancel();
        mMailCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * 一些View的基础初始化
     */
    private void init() {
        // Binds every view the flows use. initEvent and initEditTextListener dereference these
        // fields, so init must run first, as onCreate does.
        backClickImageView = (ClickImageView) findViewById(R.id.album_back);
        phone_login = (LinearLayout) findViewById(R.id.phone_login);
        login_select01 = (ImageView) findViewById(R.id.login_select01);
        mail_login = (LinearLayout) findViewById(R.id.mail_login);
        login_select02 = (ImageView) findViewById(R.id.login_select02);
        mobile_info = (RelativeLayout) findViewById(R.id.mobile_info);
        mobile_number = (ClearEditText) findViewById(R.id.mobile_number);
        mobile_coding = (ClearEditText) findViewById(R.id.mobile_coding);
        mobile_code02 = (ClearEditText) findViewById(R.id.mobile_code02);
        mobile_get_code = (Button) findViewById(R.id.mobile_get_code);
        /**手机登录的新密码*/
        mobile_code01 = (ClearEditText) findViewById(R.id.mobile_code01);
        mobile_login_invisible = (ImageView) findViewById(R.id.mobile_login_invisible);
        mobile_login_invisible02 = (ImageView) findViewById(R.id.mobile_login_invisible02);
        mail_login_invisible = (ImageView) findViewById(R.id.mail_login_invisible);
        mail_login_invisible02 = (ImageView) findViewById(R.id.mail_login_invisible02);
        mail_info = (RelativeLayout) findViewById(R.id.mail_info);
        mail_coding = (ClearEditText) findViewById(R.id.mail_coding);
        mail_code02 = (ClearEditText) findViewById(R.id.mail_code02);
        mail_get_code = (Button) findViewById(R.id.mail_get_code);
        mail_code01 = (ClearEditText) findViewById(R.id.mail_code01);
        mobile_login_invisible = (ImageView) findViewById(R.id.mobile_login_invisible);
        mobile_login_invisible02 = (ImageView) findViewById(R.id.mobile_login_invisible02);
        mail_finish = (Button) findViewById(R.id.mail_finish);
        phone_finish = (Button) findViewById(R.id.phone_finish);
        mail_number = (ClearEditText) findViewById(R.id.mail_number);
        //判断异形屏---刘海
        if (judgeNotchUtils.hasNotchScreen(this)) {
            changeStatusBarTextImgColor(true);
        } else {
            hideStatusBar();

        }
    }

    /**
     * 初始化事件
     */
    private void initEvent() {

        // Every clickable view is given this activity as listener, so one switch in onClick
        // dispatches all taps by view id.
        backClickImageView.setOnClickListener(this);
        phone_login.setOnClickListener(this);
        mail_login.setOnClickListener(this);

        mobile_get_code.setOnClickListener(this);
        mail_get_code.setOnClickListener(this);
        phone_finish.setOnClickListener(this);
        mail_finish.setOnClickListener(this);
        mobile_login_invisible.setOnClickListener(this);
        mobile_login_invisible02.setOnClickListener(this);
        mail_login_invisible.setOnClickListener(this);
        mail_login_invisible02.setOnClickListener(this);
        // 设置开始的时候密码输入框为不可见
        mobile_code01.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mobile_login_invisible.setBackgroundResource(R.drawable.login_invisible);
        mobile_code02.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mobile_login_invisible02.setBackgroundResource(R.drawable.login_invisible);
        mail_code01.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mail_login_invisible.setBackgroundResource(R.drawable.login_invisible);
        mail_code02.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mail_login_invisible02.setBackgroundResource(R.drawable.login_invisible);
        // The text watcher is attached last, after the fields are bound and configured.
        initEditTextListener();
    }


    /**
     * Starts empty, so a read before the first getEditString call sees "" rather than null.
     */
    private String phoneNums = "";
    private String psw, pswAgain;

    /**
     * Copies the phone form's four fields into strings that judgeContext and the reset requests
     * read. The nested network callbacks read these fields when they run, so the values they send
     * are whatever was copied most recently.
     */
    private void getEditString() {//手机获取EditText的内容


        phoneNums = mobile_number.getText().toString();
        phone_coding_Nums = mobile_coding.getText().toString();
        pswAgain = mobile_code02.getText().toString();
        psw = mobile_code01.getText().toString();

    }

    /**
     * Email counterparts of the phone strings. getMailEditString fills them, and judgeMailContext
     * and the email reset request read them.
     */
    private String mail_number_string, mailPsw, mailPswAgain;

    /**
     * Snapshot of the email form, taken on both the code-request tap and the finish tap before any
     * validation runs.
     */
    private void getMailEditString() {//邮箱获取EditText的内容
        mail_number_string = mail_number.getText().toString();
        mail_coding_Nums = mail_coding.getText().toString();
        mailPswAgain = mail_code02.getText().toString();
        mailPsw = mail_code01.getText().toString();

    }


    /**
     * Dispatches by view id. The default label sits before the mail_finish case, but Java matches
     * case labels by value, so its position does not change which branch runs.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.album_back:
                finish();
                break;
            // The two tabs are exclusive: each shows its own form and selection marker and hides
            // the other pair. INVISIBLE keeps the hidden views' layout space, so the screen does
            // not shift between tabs.
            case R.id.phone_login: //手机登录
                mobile_info.setVisibility(View.VISIBLE);
                login_select01.setVisibility(View.VISIBLE);
                mail_info.setVisibility(View.INVISIBLE);
                login_select02.setVisibility(View.INVISIBLE);
                break;
            case R.id.mail_login: //邮箱登录
                mobile_info.setVisibility(View.INVISIBLE);
                login_select01.setVisibility(View.INVISIBLE);
                mail_info.setVisibility(View.VISIBLE);
                login_select02.setVisibility(View.VISIBLE);
                break;

            // Phone code request. An invalid number shows a toast and returns before the timer
            // starts, so the button stays enabled.
            case R.id.mobile_get_code:
                getEditString();
                mobile_get_code.requestFocus(); // 获取焦点
                if (!LoginHelper.judgePhoneNums(phoneNums)) { // 判断手机号码是否正确
                    Toast.makeText(ResetPasswordActivity.this, R.string.input_right_mobile, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The countdown starts and the button is disabled before the request is sent. On
                // failure, onError cancels the timer and calls its onFinish directly, which
                // restores the label and re-enables the button at once instead of after 60
                // seconds.
                mCountDownTimer.start(); // 计时器开始------60s
                mobile_get_code.setEnabled(false);
                OkHttpUtils
                        .post()
                        .url(Constants.accountServer() + "/v1/user/checkcode")
                        .addParams("phone", phoneNums)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                mCountDownTimer.cancel();
                                mCountDownTimer.onFinish();
                                Toast.makeText(ResetPasswordActivity.this, R.string.netowerk_no_use, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(final String response, int id) {


                                // The raw response is only stored here. parseJSONWithCode extracts
                                // its "code" value later, when the finish button is tapped.
                                jsonResult = response;
                                // Interrupting the previous expiry thread stops an older
                                // two-minute sleep from setting the flag to false while a newer
                                // code is still valid. The interrupted thread lands in its catch
                                // block and leaves the flag unchanged.
                                if (mPhoneExpireThread != null) {
                                    mPhoneExpireThread.interrupt();
                                }
                                mPhoneExpireThread = new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            isPhoneUserful = true;
                                            // 2 * 60 * 1000 = 120000 ms, so a code stays usable
                                            // for two minutes after its response arrives. This
                                            // outlasts the 60-second button lock, so the user can
                                            // request a new code while the old one is still
                                            // accepted.
                                            Thread.sleep(2 * 60 * 1000);
                                            isPhoneUserful = false;
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                mPhoneExpireThread.start();
                            }
                        });
                break;
            // Email code request. It follows the phone branch's pattern, with its own timer,
            // stored response and expiry thread, and it shows the "mail sent" toast before the
            // request leaves.
            case R.id.mail_get_code: //获取邮件验证码
                getMailEditString();
                mail_get_code.requestFocus(); // 获取焦点

                if (!LoginHelper.isEmail(mail_number_string)) { // 判断邮箱是否正确
                    Toast.makeText(ResetPasswordActivity.this, R.string.input_right_email, Toast.LENGTH_SHORT).show();
                    return;
                }
                mMailCountDownTimer.start(); //计时器开始----60s
                Toast.makeText(ResetPasswordActivity.this, R.string.reset_password_mail, Toast.LENGTH_SHORT).show();
                mail_get_code.setEnabled(false);
                OkHttpUtils
                        .post()
                        .url(Constants.accountServer() + "/v1/user/mailverificationcode")
                        .addParams("email", mail_number_string)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d("devuser", "MailVerificationcode response:::onError");
                                mMailCountDownTimer.cancel();
                                mMailCountDownTimer.onFinish();
                                Toast.makeText(ResetPasswordActivity.this, R.string.netowerk_no_use, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(final String response, int id) {
                                Log.d("devuser", "response::MailVerificationcode received");
                                // Kept as a raw string until parseJSONWithMailVerificationcode
                                // reads its "code" value on the email finish tap.
                                mailJsonResult = response;
                                // Same restart rule as the phone branch: only the newest
                                // response's thread may mark the email code expired.
                                if (mMailExpireThread != null) {
                                    mMailExpireThread.interrupt();
                                }
                                mMailExpireThread = new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            isMailUserful = true;
                                            Thread.sleep(2 * 60 * 1000);
                                            isMailUserful = false;
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                mMailExpireThread.start();
                            }
                        });
                break;
            // Each eye icon toggles masking on its own password field through
            // LoginHelper.setPasswordEye, which is passed both the field and the icon.
            case R.id.mobile_login_invisible:
                if (mobile_code01 != null) {
                    LoginHelper.setPasswordEye(mobile_code01, mobile_login_invisible);
                }
                break;
            case R.id.mobile_login_invisible02:
                if (mobile_code02 != null) {
                    LoginHelper.setPasswordEye(mobile_code02, mobile_login_invisible02);
                }
                break;
            case R.id.mail_login_invisible:
                if (mail_code01 != null) {
                    LoginHelper.setPasswordEye(mail_code01, mail_login_invisible);
                }
                break;
            case R.id.mail_login_invisible02:
                if (mail_code02 != null) {
                    LoginHelper.setPasswordEye(mail_code02, mail_login_invisible02);
                }
                break;
            // Phone finish. Snapshot the form, parse the stored code response, then validate
            // locally before any network call. If no code was ever requested, jsonResult is "",
            // the parse throws inside its try, and code keeps its initial "", so any typed code
            // differs and judgeContext rejects it with the passcode error.
            case R.id.phone_finish://手机完成按钮
                getEditString();
                parseJSONWithCode(jsonResult);
                //判断内容的准确性，然后给用户提示
                if (judgeContext()) {
                    //判断手机号是否注册过
                    OkHttpUtils
                            .post()
                            .url(Constants.accountServer() + "/v1/user/checkusername")
                            .addParams("username", phoneNums)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    // Reads "success" from the username-check response. A parse
                                    // failure shows the exception text and stops the chain, so no
                                    // reset request is sent.
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        mIsRegister = jsonObject.getString("success");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(ResetPasswordActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Only "1" counts as registered. Any other value shows the
                                    // unregistered toast and ends the flow.
                                    if (!mIsRegister.equals("1")) {//未注册
                                        Toast.makeText(ResetPasswordActivity.this, R.string.un_registration, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Sends both new passwords as MD5 hashes. The "code" value is
                                    // the one parsed from the server response, which judgeContext
                                    // has already required to equal what the user typed.
                                    OkHttpUtils
                                            .post()
                                            .url(Constants.accountServer() + "/v1/user/phoneretrievepassword")
                                            .addParams("phone", phoneNums)
                                            .addParams("newpassword", MD5Utils.md5(psw))
                                            .addParams("renewpassword", MD5Utils.md5(pswAgain))
                                            .addParams("code", code)
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    Toast.makeText(ResetPasswordActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onResponse(String response, int id) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(response);
                                                        String registeredTips = jsonObject.getString("success");
                                                        // Only "1" means the reset worked. In that case the
                                                        // phone number and the typed (unhashed) password are
                                                        // stored through SharePreferenceUtil, and then the
                                                        // success dialog opens. Any other value, or a parse
                                                        // failure, leaves the screen as it is with no
                                                        // message.
                                                        if ("1".equals(registeredTips)) {//密码重置成功
                                                            //sp保存
                                                            SharePreferenceUtil.setLoginPhone(MainApp.getContext(), phoneNums);
                                                            SharePreferenceUtil.setLoginPhonePassword(MainApp.getContext(), psw);
                                                            showPhoneResetDialog();
                                                        }

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                }
                            });
                }
                break;
            default:
                break;

            // Email finish. It follows the phone flow, but the existence check goes to the email
            // endpoint and its result is judged by judgeResetMailContext.
            case R.id.mail_finish: //邮箱完成按钮
                getMailEditString();
                parseJSONWithMailVerificationcode(mailJsonResult);
                if (judgeMailContext()) {
                    OkHttpUtils
                            .post()
                            .url(Constants.accountServer() + "/v1/user/checkemailname")
                            .addParams("email", mail_number_string)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    //判断邮箱是否注册过
                                    parseJSONWithPhoneretrievepassword(response);
                                    if (TextUtils.isEmpty(success)) {
                                        return;
                                    }
                                    // Continues only if the email is non-null and well formed and
                                    // the server's "success" is not "0". Any other non-empty value
                                    // passes.
                                    if (judgeResetMailContext(mail_number_string)) {
                                        // The email endpoint takes "password" and "newpassword",
                                        // both MD5-hashed, and the code the user typed. These
                                        // names differ from the phone endpoint's
                                        // "newpassword"/"renewpassword".
                                        OkHttpUtils
                                                .post()
                                                .url(Constants.accountServer() + "/v1/user/mailboxretrievepassword")
                                                .addParams("email", mail_number_string)
                                                .addParams("password", MD5Utils.md5(mailPsw))
                                                .addParams("newpassword", MD5Utils.md5(mailPswAgain))
                                                .addParams("code", mail_coding_Nums)
                                                .build()
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onError(Call call, Exception e, int id) {
                                                    }

                                                    @Override
                                                    public void onResponse(String response, int id) {
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(response);
                                                            String state = jsonObject.getString("success");
                                                            // On "1", the email address and the typed (unhashed)
                                                            // password are saved through SharePreferenceUtil,
                                                            // and showDialog offers the way back to
                                                            // LoginActivity.
                                                            if ("1".equals(state)) {//alert：修改密码成功

                                                                //sp保存
                                                                SharePreferenceUtil.setLoginEmail(MainApp.getContext(), mail_number_string);
                                                                SharePreferenceUtil.setLoginEmailPassword(MainApp.getContext(), mailPsw);
                                                                showDialog();

                                                            }

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                    }
                                }
                            });
                }
                break;
        }
    }

    /**
     * Runs after the email existence check. The checks go in order: null, then format, then
     * "success" equal to "0". The first one that fails shows its toast and returns false.
     * "success" was reset to "" by the parser and checked as non-empty by the caller, so the
     * equals call runs on a non-null string.
     */
    private Boolean judgeResetMailContext(String email){
        if(email == null){
            /***未输入<b>邮箱地址</b>。*/
            Toast.makeText(ResetPasswordActivity.this, R.string.mail_notnull, Toast.LENGTH_SHORT).show();
            return false;
        }else if(!LoginHelper.isEmail(email)){
            /***<b>邮箱格式</b>不正确。*/
            Toast.makeText(ResetPasswordActivity.this, R.string.input_mail_address, Toast.LENGTH_SHORT).show();
            return false;
        }else if(LoginHelper.isEmail(email) && success.equals("0")){
            /***未注册。*/
            Toast.makeText(ResetPasswordActivity.this, R.string.mail_notregisiter, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Raw code-request responses, starting as "" so parsing before any request fails inside the
     * parser's try block instead of on null.
     */
    private String jsonResult = "";
    private String mailJsonResult = "";
    /**
     * Phone code from the last parsed response. It starts as "", so judgeContext's comparison has
     * a value even when nothing was ever parsed.
     */
    private String code = "";
    /**
     * Result of the phone username check, compared with "1" in onClick.
     */
    private String mIsRegister = "";
    private String mail_coding_Nums;
    private String phone_coding_Nums;


    /**
     * Holds the "success" value of the email existence check. It is read both by onClick's empty
     * check and by judgeResetMailContext.
     */
    private String success = "";
    private String Verificationcode = "";//验证码
    /**
     * On any parse failure, code keeps its previous value. After a successful request followed by
     * a failed one, the older code is still the one compared.
     */
    private void parseJSONWithCode(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            code = jsonObject.getString("code");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the two code parsers, this one clears its target first, so a response that can't be
     * parsed yields "" rather than a leftover value.
     */
    private void parseJSONWithPhoneretrievepassword(String jsonData) {
        success = "";
        try {

            JSONObject jsonObject = new JSONObject(jsonData);
            success = jsonObject.getString("success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same keep-on-failure behavior as parseJSONWithCode, applied to the email code.
     */
    private void parseJSONWithMailVerificationcode(String jsonData) {
        try {

            JSONObject jsonObject = new JSONObject(jsonData);
            Verificationcode = jsonObject.getString("code");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 返回真假
     * @desc判断内容的准确性, 然后给提示用户
     */
    private Boolean judgeMailContext() {

        // Checks run in a fixed order, and the first failure shows one toast and returns false.
        // The order is email format, code present, code matches, code not expired, password
        // length, passwords present, passwords equal.
        if (LoginHelper.isEmail(mail_number_string)) {

        } else {
            /**格式不对给提示框*/
            Toast.makeText(ResetPasswordActivity.this, R.string.input_right_email, Toast.LENGTH_SHORT).show();
            return false;
        }
        //TextUtils.isEmpty判断是否为空！--是空true,反之
        if (TextUtils.isEmpty(mail_coding_Nums)) {
            Toast.makeText(ResetPasswordActivity.this, R.string.passcode_notnull, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The email code is compared without regard to case. For example, a stored "aB3d" accepts
        // a typed "AB3D", while the phone code in judgeContext must match exactly.
        if (Verificationcode != null && !Verificationcode.equalsIgnoreCase(mail_coding_Nums)) {
            Toast.makeText(ResetPasswordActivity.this, R.string.passcode_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (Verificationcode != null && Verificationcode.equalsIgnoreCase(mail_coding_Nums)) {
            // Expiry is checked only once the code matches. A wrong code reports a mismatch even
            // after the two minutes have passed.
            if (!isMailUserful) {
                Toast.makeText(ResetPasswordActivity.this, R.string.passcode_past, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // Accepts 6 to 20 characters inclusive. With 5 the method returns false here, with 6 or 20
        // it continues, and with 21 it returns false.
        if (mailPsw.length() < 6 || mailPsw.length() > 20) {
            Toast.makeText(ResetPasswordActivity.this, R.string.lens_password, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(mailPsw)) {
            Toast.makeText(ResetPasswordActivity.this, R.string.input_password, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(mailPswAgain)) {
            Toast.makeText(ResetPasswordActivity.this, R.string.reinput_password, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Exact string comparison. Both values are later hashed separately and sent as two
        // parameters.
        if (!mailPsw.equals(mailPswAgain)) {
            Toast.makeText(ResetPasswordActivity.this, R.string.password_notsame, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * @desc 显示对话框
     */
    private void showDialog() {
        // Email success dialog. OK closes this screen and opens LoginActivity with the extra
        // "Loginmail01" set to 2. Cancel only dismisses, leaving the filled form on screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.reset_password_success);
        builder.setTitle(R.string.password_reset);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("Loginmail01",2);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }




    /**
     * 60000 ms total with a tick every 1000 ms. The label shows remaining whole seconds by integer
     * division, so 59999 ms shows "59s" and 1500 ms shows "1s".
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mobile_get_code.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its label. onError also calls this directly after
            // cancel, so it must not depend on the timer having finished on its own.
            mobile_get_code.setEnabled(true);
            mobile_get_code.setText(R.string.get_passcode);
            mobile_get_code.setEnabled(true);
        }
    };
    /**
     * Email twin of the phone countdown, driving the email code button only.
     */
    private CountDownTimer mMailCountDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mail_get_code.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            mail_get_code.setEnabled(true);
            mail_get_code.setText(R.string.get_passcode);
            mail_get_code.setEnabled(true);
        }
    };
    /**
     * Each flag is set true when a code response arrives and false two minutes later by that
     * response's expiry thread. The flags are written on those background threads and read by the
     * judge methods on the UI thread.
     */
    private Boolean isPhoneUserful, isMailUserful;
    /**
     * At most one reference per channel is kept. A new response interrupts the thread held here
     * before replacing it.
     */
    private Thread mPhoneExpireThread, mMailExpireThread;


    /**
     * @return 返回真假
     * @desc判断内容的准确性, 然后给提示用户
     */
    private Boolean judgeContext() {
        // Phone counterpart of judgeMailContext, with the same check order and toasts, except that
        // the code comparison is case-sensitive.
        if (LoginHelper.judgePhoneNums(phoneNums)) {

        } else {
            /**格式不对给提示框*/
            Toast.makeText(ResetPasswordActivity.this, R.string.input_right_mobile, Toast.LENGTH_SHORT).show();

            return false;
        }
        //验证码为空
        if (TextUtils.isEmpty(phone_coding_Nums)) {
            Toast.makeText(ResetPasswordActivity.this, R.string.passcode_notnull, Toast.LENGTH_SHORT).show();
            return false;
        }
        // For example, a parsed code "4821" with a typed "4812" fails here. With a typed "4821"
        // the flow goes on to the expiry check.
        if (code != null && !code.equals(phone_coding_Nums)) {
            Toast.makeText(ResetPasswordActivity.this, R.string.passcode_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        // A matching code is rejected once the expiry thread has set isPhoneUserful to false, 120
        // seconds after the response.
        if (code != null && code.equals(phone_coding_Nums) && !isPhoneUserful) {
            Toast.makeText(ResetPasswordActivity.this, R.string.passcode_past, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Same 6-to-20 inclusive length rule as the email form.
        if (psw.length() < 6 || psw.length() > 20) {
            Toast.makeText(ResetPasswordActivity.this, R.string.lens_password, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(psw)) {
            Toast.makeText(ResetPasswordActivity.this, R.string.input_password, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(pswAgain)) {
            Toast.makeText(ResetPasswordActivity.this, R.string.reinput_password, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!psw.equals(pswAgain)) {
            Toast.makeText(ResetPasswordActivity.this, R.string.password_notsame, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * @desc 显示手机重置成功对话框
     */
    private void showPhoneResetDialog() {
        // Phone success dialog. It works like showDialog, but LoginActivity is started without the
        // "Loginmail01" extra.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.reset_password_success);
        builder.setTitle(R.string.password_reset);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }


    /*-----------------------------------监听EditText------------------------------------------*/
    // 手机和邮箱修改密码输入框检测
    private class TextChange implements TextWatcher {
        /**
         * The one watcher instance is shared by all eight fields, so a change in any of them
         * recomputes both buttons. Only the background color changes: the buttons stay clickable,
         * and real validation happens in onClick.
         */
        @Override
        public void afterTextChanged(Editable arg0) {// 输入文本后调用

            /******手机 忘记密码*****/
            if (mobile_number.getText().toString().length() > 0 && mobile_coding.getText().toString().length() > 0 && mobile_code02.getText().toString().length() > 0 && mobile_code01.getText().toString().length() > 0) {
                // Yellow once all four phone fields hold at least one character. A single empty
                // field turns it back to gray.
                phone_finish.setBackgroundColor(getResources().getColor(R.color.mi_yellow)); // 设置按钮颜色为橙色
            } else {
                phone_finish.setBackgroundColor(getResources().getColor(R.color.gray_login)); // 设置按钮颜色为灰色
            }

            /******邮箱 忘记密码 输入框检测*****/
            if (mail_number.getText().toString().length() > 0 && mail_coding.getText().toString().length() > 0 && mail_code02.getText().toString().length() > 0 && mail_code01.getText().toString().length() > 0) {
                // Same four-field rule applied to the email form.
                mail_finish.setBackgroundColor(getResources().getColor(R.color.mi_yellow)); // 设置按钮颜色为橙色
            } else {
                mail_finish.setBackgroundColor(getResources().getColor(R.color.gray_login)); // 设置按钮颜色为灰色
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { // 输入文本前调用
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { // 输入文本中调用
        }

    }

    /**
     * Registers the single TextChange instance on every field of both forms. Button colors stay as
     * the layout defines them until the first edit triggers afterTextChanged.
     */
    private void initEditTextListener() {
        TextChange textChange = new TextChange();
        mobile_number.addTextChangedListener(textChange);
        mobile_coding.addTextChangedListener(textChange);
        mobile_code02.addTextChangedListener(textChange);
        mobile_code01.addTextChangedListener(textChange);
        mail_number.addTextChangedListener(textChange);
        mail_coding.addTextChangedListener(textChange);
        mail_code02.addTextChangedListener(textChange);
        mail_code01.addTextChangedListener(textChange);
    }


}
