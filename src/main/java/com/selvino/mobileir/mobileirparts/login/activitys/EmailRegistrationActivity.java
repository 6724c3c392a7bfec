/*
 * Drives the email sign-up screen: three inputs for address, password and repeated password, a
 * register button, two show-password toggles and a link to the service terms. Tapping register
 * first posts the address to the account server's email check, stores its success string, then
 * runs local validation; only when that passes does it post the address with both passwords passed
 * through MD5Utils.md5. A 60-second countdown, started by validation, keeps the button disabled
 * and relabelled until it ends or a failure cancels it. A shared text watcher recolours the button
 * whenever all three fields are non-empty.
 */
package com.selvino.mobileir.mobileirparts.login.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvino.mobileir.mobileirparts.MainApp;
import com.selvino.mobileir.mobileirparts.Constants;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.base.BaseActivity;
import com.selvino.mobileir.mobileirparts.login.utils.ClearEditText;
import com.selvino.mobileir.mobileirparts.login.utils.LoginHelper;
import com.selvino.mobileir.mobileirparts.login.utils.MD5Utils;
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil;
import com.selvino.mobileir.mobileirparts.setting.ServiceInfoActivity;
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils;
import com.selvino.mobileir.mobileirparts.view.ClickImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 邮箱注册界面
 */
public class EmailRegistrationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 返回按钮
     */
    private ClickImageView backClickImageView;
    /**
     * The address, password and repeated password inputs, read together by getEditString.
     */
    private ClearEditText mail_number;
    private ClearEditText mail_code;
    private ClearEditText mail_repaass_code;
    /**
     * 注册
     */
    private Button mail_register;
    /**
     * 眼睛图标
     */
    private ImageView mail_register_invisible;
    /**
     * 眼睛图标
     */
    private ImageView mail_register_invisible02;
    private TextView use_deal;
    /**
     * 获取邮箱地址
     */
    private String mailNums = null;
    /**
     * 获取密码
     */
    private String psw = null;
    /**
     * 再次输入密码
     */
    private String pswAgain = null;
    private Context mContext;
    /**
     * 判断用户名是否被注册
     */
    private String username = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_registration);
        // Set before init because the toasts, the timer's onTick and the request callbacks all
        // read mContext.
        mContext = this;
        init();
    }

    private void init() {
        backClickImageView = (ClickImageView) findViewById(R.id.album_back01);
        mail_number = (ClearEditText) findViewById(R.id.mail_number);
        mail_code = (ClearEditText) findViewById(R.id.mail_code);
        mail_repaass_code = (ClearEditText) findViewById(R.id.mail_repaass_code);
        mail_register_invisible = (ImageView) findViewById(R.id.mail_register_invisible);
        mail_register_invisible02 = (ImageView) findViewById(R.id.mail_register_invisible02);
        mail_register = (Button) findViewById(R.id.mail_logining);
        use_deal = (TextView) findViewById(R.id.use_deal);

        // Chooses the status-bar handling by screen shape: changeStatusBarTextImgColor(true) on
        // notch screens, hideStatusBar otherwise.
        boolean hasNotchScreen = judgeNotchUtils.hasNotchScreen(this);
        if (hasNotchScreen) {
            changeStatusBarTextImgColor(true);
        } else {
            hideStatusBar();
        }

        backClickImageView.setOnClickListener(this);
        mail_register_invisible.setOnClickListener(this);
        mail_register_invisible02.setOnClickListener(this);
        mail_register.setOnClickListener(this);
        use_deal.setOnClickListener(this);

        // Both password fields start masked, each with the login_invisible icon, so the eye
        // toggles begin in a matching state.
        mail_code.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mail_register_invisible.setBackgroundResource(R.drawable.login_invisible);

        mail_repaass_code.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mail_register_invisible02.setBackgroundResource(R.drawable.login_invisible);
        // Registered last, after every view is bound, because the watcher reads all three fields
        // and the button.
        initEditTextListener();
    }

    /**
     * 获取三处输入框的字符串
     */
    private void getEditString() {
        mailNums = mail_number.getText().toString();
        psw = mail_code.getText().toString();
        pswAgain = mail_repaass_code.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Refreshes mailNums, psw and pswAgain before any branch, so each tap works on the current
        // text.
        getEditString();
        switch (v.getId()) {
            case R.id.use_deal:
                Intent serviceInfo = new Intent(this, ServiceInfoActivity.class);
                startActivity(serviceInfo);
                break;
            case R.id.album_back01:
                // finish only marks the activity to close, so starting LoginActivity afterwards
                // still works; the extra Loginmail02 = 2 goes to that screen.
                finish();
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                loginIntent.putExtra("Loginmail02", 2);
                startActivity(loginIntent);
                break;
            case R.id.mail_logining:
                getEditString();
                // Disabled while the email check is in flight so a second tap cannot start another
                // pair of requests.
                mail_register.setEnabled(false);
                /**
                 * 判断邮箱地址是否存在
                 */
                OkHttpUtils.post()
                        .url(Constants.accountServer() + "/v1/user/checkemailname")
                        .addParams("email", mailNums)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A network failure on the check only re-enables the button and
                                // shows the exception message; no registration is tried.
                                mail_register.setEnabled(true);
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // Re-enabled before validation; judgeContext disables it again and
                                // starts the countdown only when every check passes.
                                mail_register.setEnabled(true);
                                parseJSONWithUserName(response);
                                // The parse above must come first because judgeContext reads the
                                // username it sets; on success the address is sent as typed and
                                // each password through MD5Utils.md5.
                                if (judgeContext()) {
                                    /**
                                     * okhttp,邮箱注册
                                     */
                                    OkHttpUtils.post()
                                            .url(Constants.accountServer() + "/v1/user/registerbyemail")
                                            .addParams("email", mailNums)
                                            .addParams("password", MD5Utils.md5(psw))
                                            .addParams("repassword", MD5Utils.md5(pswAgain))
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    // Cancels the countdown judgeContext started and
                                                    // restores the register label at once instead of
                                                    // after 60 seconds.
                                                    mCountDownTimer.cancel();
                                                    mail_register.setEnabled(true);
                                                    mail_register.setText(R.string.register);
                                                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onResponse(String response, int id) {

                                                    try {
                                                        JSONObject jsonObject = new JSONObject(response);
                                                        String success = jsonObject.getString("success");
                                                        // On success the address and the entered password,
                                                        // not its MD5 form, are saved; the countdown keeps
                                                        // running, so the button stays disabled until
                                                        // onFinish.
                                                        if ("1".equals(success)) {
                                                            SharePreferenceUtil.setLoginEmail(MainApp.getContext(), mailNums);
                                                            SharePreferenceUtil.setLoginEmailPassword(MainApp.getContext(), psw);
                                                        } else {
                                                            mCountDownTimer.cancel();
                                                            mail_register.setEnabled(true);
                                                            mail_register.setText(R.string.register);
                                                            Toast.makeText(mContext, R.string.register_fail, Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (Exception e) {
                                                        // A response without a success key lands here with
                                                        // nothing reset, so the button stays disabled until
                                                        // the countdown ends.
                                                        e.printStackTrace();
                                                    }

                                                }
                                            });
                                }
                            }
                        });
                break;
            case R.id.mail_register_invisible:
                if (mail_code != null) {
                    LoginHelper.setPasswordEye(mail_code, mail_register_invisible);
                }
                break;
            case R.id.mail_register_invisible02:
                if (mail_repaass_code != null) {
                    LoginHelper.setPasswordEye(mail_repaass_code, mail_register_invisible02);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so onTick and onFinish do not touch views after the screen is
        // gone; cancel is harmless if the timer never started.
        mCountDownTimer.cancel();
        super.onDestroy();
    }


    /**
     * Stores the check response's success string in username, which judgeContext treats as already
     * registered when it is 1; bad JSON or a missing key is caught and leaves username at its
     * previous value, initially empty.
     */
    private void parseJSONWithUserName(String JSONData) {
        try {
            JSONObject jsonObject = new JSONObject(JSONData);
            username = jsonObject.getString("success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 有不合法的情况返回false, 没有返回true
     */
    private Boolean judgeContext() {
        // Checks run in order and stop at the first failure, which shows its own toast, so only
        // one message appears per tap.
        if (TextUtils.isEmpty(mailNums)) {
            Toast.makeText(mContext, R.string.mail_address, Toast.LENGTH_SHORT)
                    .show();
            return false;
        } else if (!LoginHelper.isEmail(mailNums)) {
            Toast.makeText(mContext, R.string.mail_address_err,
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (username.equals("1")) {
            // A check response whose success was 1 blocks registration for that address.
            Toast.makeText(mContext, R.string.mail_is_registration,
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (psw != null && (psw.length() < 6 || psw.length() > 20)) {
            // Length must be 6 to 20 inclusive: 5 characters fails since 5 < 6, 20 passes, 21
            // fails since 21 > 20.
            Toast.makeText(mContext, R.string.lens_password,
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(psw)) {
            Toast.makeText(mContext, R.string.input_password,
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(pswAgain)) {
            Toast.makeText(mContext, R.string.reinput_password,
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (!psw.equals(pswAgain)) {
            // Shown when the two entries differ as typed; a trailing space in one is enough.
            Toast.makeText(mContext, R.string.password_notsame,
                    Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // Passing every check has side effects: a toast, the 60-second countdown and a
            // disabled button, all before the caller sends the registration request.
            Toast.makeText(mContext, R.string.mail_is_link, Toast.LENGTH_SHORT)
                    .show();
            mCountDownTimer.start();
            mail_register.setEnabled(false);
            return true;
        }
    }

    /**
     * 重新发送按钮倒计时
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // The timer runs 60 000 ms in 1 000 ms ticks and starts only from judgeContext; with
            // 42 300 ms left, 42 300 / 1000 = 42 by integer division, so the label reads 42
            // followed by the resend text.
            mail_register.setText((millisUntilFinished / 1000) + mContext.getString(R.string.resend));
        }

        @Override
        public void onFinish() {
            // Restores the button after the full minute unless a failure path already cancelled
            // the timer.
            mail_register.setEnabled(true);
            mail_register.setText(R.string.register);
        }

    };


    private void initEditTextListener() {
        // One watcher instance serves all three fields, since its check reads every field whatever
        // changed.
        TextChange txtListener = new TextChange();
        mail_code.addTextChangedListener(txtListener);
        mail_repaass_code.addTextChangedListener(txtListener);
        mail_number.addTextChangedListener(txtListener);
    }

    /**
     * 注册界面的editText输入监听
     */
    private class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the background colour changes: yellow when all three fields hold text, gray
            // otherwise; the enabled state is untouched, so register can still be tapped with
            // empty fields.
            if (mail_code.getText().toString().length() > 0 && mail_repaass_code.getText().toString().length() > 0 &&
                    mail_number.getText().toString().length() > 0) {
                mail_register.setBackgroundColor(getResources().getColor(R.color.mi_yellow));
            } else {
                mail_register.setBackgroundColor(getResources().getColor(R.color.gray_login));
            }
        }

    }
}
