/*
 * Lets the user request a verification code for a phone number and then submit that number with
 * the code to the account server to change the account's phone. Tapping get-code starts a
 * 60-second countdown that locks the button and posts the number to the checkcode endpoint; the
 * response body is only stored at that point. Tapping change parses the stored response into the
 * expected code and checks the typed code against it. It also checks that the number is the one
 * the code was requested for. Only then does it post token, number and code, and on a "success" of
 * "1" it saves the new number and reopens account settings. A shared text watcher recolors the
 * change button from the lengths of both fields.
 */
package com.selvino.mobileir.mobileirparts.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.selvino.mobileir.mobileirparts.MainApp;
import com.selvino.mobileir.mobileirparts.Constants;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.base.BaseActivity;
import com.selvino.mobileir.mobileirparts.login.utils.ClearEditText;
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil;
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * description：更改手机号——下一步
 */

public class PhoneChangeNextActivity extends BaseActivity implements View.OnClickListener{
    private Context mContext;
    private Button mobile_get_code;
    private ClearEditText mobile_number_reset;
    /**
     * Raw body of the most recent checkcode response; it stays empty until a response arrives, and
     * it is parsed only when change is tapped.
     */
    private String jsonCodeResult = "";
    private String jsonNumberResult = "";
    /**
     * Expected code taken from the "code" field of the checkcode response; judgeCode compares the
     * typed code against it.
     */
    private String code = "";
    private String success = "";
    private String phone_coding_Nums;
    private String phoneAccount;
    /**
     * Number in the input field at the moment change is tapped, compared with phoneAccountCode.
     */
    private String phoneAccountNumber;
    /**
     * Number in the input field when the code was requested; it stays null until get-code has been
     * tapped once.
     */
    private String phoneAccountCode;
    private ClearEditText mobile_coding;
    private Button change;

    //防抖动
    private CountDownTimer mCountDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the whole seconds left, e.g. 42000 ms remaining gives "42s".
            mobile_get_code.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // When the 60 seconds run out, the label is cleared and the button is re-enabled so a
            // new code can be requested.
            mobile_get_code.setText("");
            mobile_get_code.setEnabled(true);
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number_next);
        mContext = this;
        if(judgeNotchUtils.hasNotchScreen(this)){
            changeStatusBarTextImgColor(true);
        }else{
            hideStatusBar();
        }
        init();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no later tick touches the button of a destroyed screen.
        mCountDownTimer.cancel();
        super.onDestroy();
    }


    /**
     * 初始化控件
     */
    private void init(){
        mobile_get_code = findViewById(R.id.mobile_get_code);
        mobile_number_reset = findViewById(R.id.mobile_number_reset);
        mobile_coding = findViewById(R.id.mobile_coding);
        change = findViewById(R.id.change);
        findViewById(R.id.setting_back).setOnClickListener(this);
        findViewById(R.id.change).setOnClickListener(this);
        findViewById(R.id.mobile_get_code).setOnClickListener(this);
        // Pre-fills the number field with the stored current user name.
        phoneAccount = SharePreferenceUtil.getCurrentUserName(MainApp.getContext());
        mobile_number_reset.setText(phoneAccount);
        //监听手机号输入
        initEditTextListener();
    }


    /**
     * 校验验证码
     */
    private Boolean judgeCode(){
        // Fails with a toast when nothing is typed or when the typed code differs from code; e.g.
        // expected "123456" and typed "123465" returns false.
        phone_coding_Nums = mobile_coding.getText().toString();
        if(phone_coding_Nums.equals("")){
            Toast.makeText(mContext,"", Toast.LENGTH_SHORT).show();
            return false;
        }else {
            if(!phone_coding_Nums.equals("") && !code.equals(phone_coding_Nums)){
                Toast.makeText(mContext,"", Toast.LENGTH_SHORT).show();
                return false;
            }else {
                return true;
            }
        }
    }


    /**
     * json解析验证码
     */
    private void parseJSONWithCode(String jsonData){
        try {
            // If no checkcode response has arrived, the stored body is empty and JSONObject
            // throws; code then keeps its previous value, so judgeCode fails.
            JSONObject jsonObject = new JSONObject(jsonData);
            String TEMP_1 = jsonObject.getString("code");

             code = TEMP_1;
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * json解析修改结果
     */
    private void parseJSONWithNumber(String jsonData){
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // A missing "success" key throws and leaves success unchanged, so no change is applied
            // for that response.
            String TEMP_1 = jsonObject.getString("success");

            success = TEMP_1;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Reads the field before the switch, so every branch sees the number currently typed.
        phoneAccount = mobile_number_reset.getText().toString();
        switch (view.getId()) {
            case R.id.setting_back:
                finish();
                break;
            case R.id.mobile_get_code:
                phoneAccount = mobile_number_reset.getText().toString();
                //控制验证码的每次点击
                mobile_get_code.requestFocus();
                // The timer is started and the button disabled before the request goes out, so
                // further taps cannot send another request within 60 seconds.
                mCountDownTimer.start();
                mobile_get_code.setEnabled(false);

                // Records which number this code belongs to, for the check made on change.
                phoneAccountCode = phoneAccount;
                OkHttpUtils
                        .post()
                        .url(Constants.accountServer() + "/v1/user/checkcode")
                        .addParams("phone",phoneAccountCode)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("devtag000", "Exception==" + e);
                                // On a network error the countdown is cancelled and the button is
                                // restored at once, so the user can retry without waiting.
                                mCountDownTimer.cancel();
                                mobile_get_code.setText("");
                                mobile_get_code.setEnabled(true);
                                Toast.makeText(mContext, R.string.netowerk_no_use, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("devtag000", "checkcode response received");
                                // The body is stored and not yet parsed; it is read when change is
                                // tapped, so change depends on this response having arrived first.
                                jsonCodeResult = response;
                            }
                        });

                break;
            case R.id.change:
                //改变手机号码
                phoneAccountNumber = phoneAccount;
                phoneAccount = mobile_number_reset.getText().toString();

                // Re-parses the latest stored response on every tap, so a newer code request
                // replaces the expected code.
                parseJSONWithCode(jsonCodeResult);
                // Both checks must pass before the server is asked to change the number: the code
                // must match, and the number must not have been edited since the code was sent.
                if(judgeCode() == true){
                    //判断两次手机号是否一致
                    if(phoneAccountNumber.equals(phoneAccountCode)){
                        //请求后台修改手机号
                        OkHttpUtils
                                .post()
                                .url(Constants.accountServer() + "/v1/user/phonerevisePhonenumber")
                                .addParams("token", SharePreferenceUtil.getToken(MainApp.getContext()))
                                .addParams("phone",phoneAccount)
                                .addParams("code",phone_coding_Nums)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Log.e("devtag000", "Exception==" + e);
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Log.e("devtag000", response);
                                        jsonNumberResult = response;
                                        parseJSONWithNumber(jsonNumberResult);

                                        // Only a "success" of "1" counts. The new number is saved
                                        // as both the current user name and the login phone, and
                                        // the account screen is reopened so it reads the new name.
                                        if(success.equals("1")) {
                                            finish();
                                            Intent intent = new Intent(PhoneChangeNextActivity.this,SettingAccountActivity.class);
                                            startActivity(intent);
                                            Toast.makeText(PhoneChangeNextActivity.this,"", Toast.LENGTH_SHORT).show();
                                            SharePreferenceUtil.setCurrentUserName(MainApp.getContext(), phoneAccount);
                                            SharePreferenceUtil.setLoginPhone(MainApp.getContext(), phoneAccount);
                                        }
                                    }
                                });
                    }else {
                        // Shown when the number was edited after the code was requested.
                        Toast.makeText(mContext,"", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 监听手机号输入
     */
    private void initEditTextListener(){
        // One watcher instance serves both fields, so editing either one re-evaluates the button
        // color.
        TextChange textChange = new TextChange();
        mobile_number_reset.addTextChangedListener(textChange);
        mobile_coding.addTextChangedListener(textChange);
    }


    private class TextChange implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only the color changes, e.g. 11 digits and a 6-digit code give yellow, and 10 digits
            // give gray. The click handler does not check these lengths.
            if(mobile_number_reset.getText().toString().length() == 11 && mobile_coding.getText().toString().length() == 6){
                change.setBackgroundColor(getResources().getColor(R.color.mi_yellow));
            }else{
                change.setBackgroundColor(getResources().getColor(R.color.gray_login));
            }

        }
    }
}
