/*
 * Phone-number registration screen: the user enters a number, requests a verification code, types
 * a password twice plus the code, then submits. The code request posts the number to checkcode,
 * starts a 60-second countdown on the button and keeps the raw reply in jsonResult. Submitting
 * parses that reply into code and chains three steps: checkusername fills username, judgeContext
 * checks all fields against code and username, and registerbyphone sends the hashed passwords. A
 * reply whose success is "1" saves the credentials and logs in through LoginHelper, while a shared
 * TextWatcher only recolours the submit button.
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
import android.util.Log;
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
 * Registers itself as the click listener for every interactive view, so all button handling goes
 * through onClick's switch on the view id.
 */
public class MobileRegistrationActivity extends BaseActivity implements View.OnClickListener {
    private ClickImageView backClickImageView;
    private ClearEditText mobile_number, mobile_code, mobile_repaass_code, mobile_coding;
    private Button mobile_get_code, mobile_logining;
    private ImageView mobile_login_invisible, mobile_login_invisible02;
    private Context mContext;
    /**
     * Snapshots of the four input fields, refreshed by getEditString on every click, including the
     * eye toggles. The registration callbacks therefore read whatever was on screen at the most
     * recent click, not necessarily at the submit click.
     */
    private String phoneNums, psw, pswAgain, phone_coding_Nums;
    private int type = 1;
    /**
     * Raw body of the last successful checkcode reply; it is only parsed when the user submits.
     */
    private String jsonResult = "";
    private String  deviceId;
    private TextView use_deal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_registration);
        mContext = this;
        init();
    }

    /**
     * Looks up the views, adjusts the status bar for notched or plain screens, wires the listeners
     * and starts both password fields masked.
     */
    private void init() {
        backClickImageView = (ClickImageView) findViewById(R.id.album_back);
        mobile_number = (ClearEditText) findViewById(R.id.mobile_number);
        mobile_code = (ClearEditText) findViewById(R.id.mobile_code);
        mobile_coding = (ClearEditText) findViewById(R.id.mobile_coding);
        mobile_get_code = (Button) findViewById(R.id.mobile_get_code);
        mobile_repaass_code = (ClearEditText) findViewById(R.id.mobile_repaass_code);
        use_deal = (TextView) findViewById(R.id.use_deal);
        mobile_login_invisible = (ImageView) findViewById(R.id.mobile_login_invisible);
        mobile_login_invisible02 = (ImageView) findViewById(R.id.mobile_login_invisible02);
        mobile_logining = (Button) findViewById(R.id.mobile_logining);
        if (judgeNotchUtils.hasNotchScreen(this)) {
            changeStatusBarTextImgColor(true);
        } else {
            hideStatusBar();
        }
        mobile_get_code.setOnClickListener(this);
        mobile_logining.setOnClickListener(this);
        backClickImageView.setOnClickListener(this);
        mobile_login_invisible.setOnClickListener(this);
        mobile_login_invisible02.setOnClickListener(this);
        use_deal.setOnClickListener(this);
        // Both password fields start masked with the invisible icon, which is the starting state
        // LoginHelper.setPasswordEye toggles from.
        mobile_code.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mobile_login_invisible.setBackgroundResource(R.drawable.login_invisible);
        mobile_repaass_code.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mobile_login_invisible02.setBackgroundResource(R.drawable.login_invisible);
        initEditTextListener();
    }

    /**
     * Copies the current text of all four fields into the String fields that the validators and
     * request builders read.
     */
    private void getEditString() {
        phoneNums = mobile_number.getText().toString();
        psw = mobile_code.getText().toString();
        phone_coding_Nums = mobile_coding.getText().toString();
        pswAgain = mobile_repaass_code.getText().toString();
    }
    /**
     * Filled by parseJSONWithCode and parseJSONWithUserName and read by judgeContext. A failed
     * parse leaves the previous value in place.
     */
    private String code = "",username = "";
    @Override
    public void onClick(View v) {
        // Runs before the switch so every branch, and every network callback started from it, sees
        // fresh field values.
        getEditString();
        switch (v.getId()) {

            case R.id.album_back://返回

                // finish() does not end this method, so LoginActivity is still started after this
                // activity is marked finishing.
                finish();

                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);

                break;
            case R.id.use_deal:
                Intent user_deal = new Intent(this, ServiceInfoActivity.class);
                startActivity(user_deal);
                break;
            case R.id.mobile_get_code:
                // Taking focus moves the cursor off the text fields before the number is
                // validated.
                mobile_get_code.requestFocus();
                if ( ! judgePhoneNumber()) return;

                // The countdown starts and the button is disabled before the request is sent, so
                // repeated taps cannot fire duplicate requests. Only onError or the timer's
                // onFinish enable it again.
                mCountDownTimer.start();
                mobile_get_code.setEnabled(false);

                OkHttpUtils.post()
                        .url(Constants.accountServer() + "/v1/user/checkcode")
                        .addParams("phone", phoneNums)
                        .build()
                        .execute(new StringCallback() {
                            // On network failure the countdown is stopped and the button reset at
                            // once, so the user can retry without waiting out the 60 seconds.
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                mCountDownTimer.cancel();
                                mobile_get_code.setText("");
                                mobile_get_code.setEnabled(true);
                                Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // the response carries the verification code, so it is not logged
                                Log.e("MobileRegistration", "checkcode response received");
                                // Stored unparsed; parseJSONWithCode reads its "code" field only
                                // when the user submits.
                                jsonResult = response;
                            }
                        });

                break;
            // Toggles masking of the first password field together with its eye icon.
            case R.id.mobile_login_invisible:
                if(mobile_code !=null){
                    LoginHelper.setPasswordEye(mobile_code, mobile_login_invisible);
                }
                break;
            case R.id.mobile_login_invisible02:
                if(mobile_repaass_code !=null){
                    LoginHelper.setPasswordEye(mobile_repaass_code, mobile_login_invisible02);
                }
                break;

            case R.id.mobile_logining://注册并登录

                getEditString();
                // Parsing happens at submit time. If no checkcode reply has arrived, jsonResult
                // cannot be parsed and code keeps its earlier value.
                parseJSONWithCode(jsonResult);
                    // The number is checked here before any request, and judgeContext checks it
                    // again after checkusername replies.
                    if (!judgePhoneNumber()) return;

                    // The username lookup sends the phone number, because the account name is the
                    // phone number.
                    OkHttpUtils.post()
                            .url(Constants.accountServer() + "/v1/user/checkusername")
                            .addParams("username", phoneNums)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                   // Must run before judgeContext, which rejects the submission
                                   // when this sets username to "1".
                                   parseJSONWithUserName(response);

                                    // Registration is sent only if every field check passes. A
                                    // failure shows a toast and stops the chain.
                                    if (!judgeContext()) return;

                                    // Both password entries pass through MD5Utils.md5 before
                                    // sending, while the code is sent exactly as typed.
                                    OkHttpUtils.post()
                                            .url(Constants.accountServer() + "/v1/user/registerbyphone")
                                            .addParams("phone", phoneNums)
                                            .addParams("password", MD5Utils.md5(psw))
                                            .addParams("repassword",MD5Utils.md5(pswAgain))
                                            .addParams("code",   phone_coding_Nums)
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                                                }
                                                @Override
                                                public void onResponse(String response, int id) {

                                                    try {
                                                        String jsonData = response;
                                                        JSONObject jsonObject = new JSONObject(jsonData);
                                                        String state;
                                                        state = jsonObject.getString("success");

                                                            // Only a success value of "1" counts as a completed
                                                            // registration; anything else shows register_fail.
                                                            if ("1".equals(state)) {

                                                                // The raw psw, not the hashed form, is saved and
                                                                // passed to loginByPhone.
                                                                SharePreferenceUtil.setLoginPhone(MainApp.getContext(), phoneNums);
                                                                SharePreferenceUtil.setLoginPhonePassword(MainApp.getContext(), psw);
                                                                LoginHelper.loginByPhone(phoneNums, psw, new LoginHelper.LoginCallBack() {

                                                                    // Only a successful login closes this screen. The
                                                                    // phone-not-registered case shows a toast and the
                                                                    // other two outcomes do nothing.
                                                                    @Override
                                                                    public void loginSuccFull() {
                                                                        Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                                                                        finish();
                                                                    }

                                                                    @Override
                                                                    public void loginUserPhoneNotRegiste() {
                                                                        Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                                                                    }

                                                                    @Override
                                                                    public void loginUserEmailNotRegiste() {
                                                                    }
                                                                    @Override
                                                                    public void loginUserNamePwdFailed() {
                                                                    }

                                                                });

                                                            } else {
                                                                Toast.makeText(mContext, R.string.register_fail, Toast.LENGTH_SHORT).show();
                                                            }

                                                    } catch (Exception e) {
                                                        // Covers replies that are not JSON or have no
                                                        // "success" field, as well as exceptions from saving
                                                        // the credentials or starting the login.
                                                        e.printStackTrace();
                                                        Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                                                    }

                                                }
                                            });

                                }
                            });


                break;

            default:
                break;
        }
    }

    /**
     * Cancelling stops pending ticks from writing into the button after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     *
     * @param jsonData 返回的数据
     */
    private void parseJSONWithCode(String jsonData) {
        // JSONObject.getString throws when "code" is missing, so a reply without it leaves code
        // unchanged.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            code  = jsonObject.getString("code");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stores the checkusername reply's "success" field in username; judgeContext treats "1" as a
     * reason to stop.
     */
    private void parseJSONWithUserName(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            username  = jsonObject.getString("success");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false and shows a toast when LoginHelper.judgePhoneNums rejects phoneNums, with
     * separate toasts for a null and a non-null value.
     */
    private Boolean judgePhoneNumber(){

        if ( ! LoginHelper.judgePhoneNums(phoneNums)) {

            if (phoneNums == null )
                Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();

            return false;
        }

        return true;

    }
    /**
     * Runs inside the checkusername callback and checks in a fixed order, stopping at the first
     * failure: number format, username flag, code presence, code match, password length, both
     * passwords present, and the two passwords equal.
     */
    private Boolean judgeContext() {
        if ( ! LoginHelper.judgePhoneNums(phoneNums)) {

            if (phoneNums == null )
                Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
            return false;

        }else {

            // username comes from the checkusername reply just parsed, so this check relies on
            // parseJSONWithUserName having run first.
            if (username.equals("1")){Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                return false;}

            if (TextUtils.isEmpty(phone_coding_Nums)) {
                Toast.makeText(mContext,"", Toast.LENGTH_SHORT).show();
                return false;
            }
            // The typed code is compared only when code is not null. For example, code "4821" with
            // input "4812" is rejected here.
            if (!(code == null) && !code.equals(phone_coding_Nums)) {
                Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                return false;
            }
            // The length bounds are inclusive, 6 to 20 characters: "abc12" (5) fails and "abc123"
            // (6) passes. An empty password (length 0) already fails here.
            if (!(psw.length() >= 6 && psw.length() <= 20)) {
                Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(psw)){
                Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(pswAgain)){
                Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                return false;
            }
            // Case-sensitive comparison of the two raw entries, made before either is hashed.
            if (!psw.equals(pswAgain)){
                Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                return false;
            }

        }
        return true;
    }

    /**
     * 60000 ms total with a tick every 1000 ms, driving the resend button's label.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60*1000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 42500 ms remaining shows "42s".
            mobile_get_code.setText(millisUntilFinished/1000+"s");
        }

        @Override
        public void onFinish() {
            // After the full minute the button is cleared and re-enabled so a new code can be
            // requested.
            mobile_get_code.setText("");
            mobile_get_code.setEnabled(true);
        }
    };

    /**
     * One instance is shared by all four fields, and every edit re-evaluates the whole form rather
     * than only the field that changed.
     */
    private class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button turns mi_yellow only when all four fields are non-empty and gray_login
            // otherwise. It changes colour only and stays clickable, so submit-time validation
            // still applies.
            if (mobile_number.getText().toString().length() > 0
                    && mobile_coding.getText().toString().length() > 0
                    && mobile_code.getText().toString().length() > 0
                    && mobile_repaass_code.getText().toString().length() > 0) {

                mobile_logining.setBackgroundColor(getResources().getColor(R.color.mi_yellow));

            } else {
                mobile_logining.setBackgroundColor(getResources().getColor(R.color.gray_login));
            }

        }

    }
    /**
     * Attaches the single TextChange to each field the submit colour depends on.
     */
    private void initEditTextListener() {
        TextChange textChange = new TextChange();
        mobile_number.addTextChangedListener(textChange);
        mobile_coding.addTextChangedListener(textChange);
        mobile_code.addTextChangedListener(textChange);
        mobile_repaass_code.addTextChangedListener(textChange);
    }
}
