/*
 * Confirms the signed-in user's phone before the screen for entering a new number. Tapping the
 * code button starts a 60-second countdown, disables the button and posts the stored phone to
 * checkcode, keeping the raw reply. Tapping next parses the code field from that reply and
 * compares it with what the user typed; only an exact match opens PhoneChangeNextActivity and
 * closes this screen. A text watcher recolours the next button according to the lengths of the
 * fields.
 */
package com.selvino.mobileir.mobileirparts.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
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

public class PhoneChangeActivity extends BaseActivity implements View.OnClickListener {

    private Button mobile_get_code,change_next;
    private ClearEditText mobile_number_reset,mobile_coding;
    private TextView mobile_number;
    /**
     * jsonResult and code start empty; pressing next before any reply parses an empty string,
     * which throws inside the catch and leaves code unchanged.
     */
    private String phoneAccount,jsonResult = "",phone_coding_Nums,code = "";
    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number);
        mContext = this;

        if (judgeNotchUtils.hasNotchScreen(this)){
            //刘海屏修改状态栏
            changeStatusBarTextImgColor(true);
        }else {
            hideStatusBar();
        }

        init();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super so no tick updates the button after the activity is destroyed.
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    private void init(){
        //初始化控件
        mobile_get_code = findViewById(R.id.mobile_get_code);
        mobile_number_reset = findViewById(R.id.mobile_number_reset);
        mobile_number = findViewById(R.id.mobile_number);
        mobile_coding = findViewById(R.id.mobile_coding);
        change_next = findViewById(R.id.change_next);

        findViewById(R.id.setting_back).setOnClickListener(this);
        findViewById(R.id.change_next).setOnClickListener(this);
        findViewById(R.id.mobile_get_code).setOnClickListener(this);

        //显示账号电话
        phoneAccount = SharePreferenceUtil.getCurrentUserName(MainApp.getContext());
        mobile_number.setText(phoneAccount);

        initEditTextListener();
    }

    private Boolean judgeCode() {
        phone_coding_Nums = mobile_coding.getText().toString();
        // Empty input and a mismatch give different toasts; only an exact string match with the
        // server's code passes.
        if (phone_coding_Nums.equals("")){
            Toast.makeText(mContext,R.string.passcode_notnull,Toast.LENGTH_SHORT).show();
            return false;
        }else if (!(phone_coding_Nums.equals("")) && !code.equals(phone_coding_Nums)){
            Toast.makeText(mContext,R.string.passcode_error,Toast.LENGTH_SHORT).show();
            return false;
        }else {
            return true;
        }
    }

    /*
    *  CountDownTimer用来实现倒计时
    */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60*1000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mobile_get_code.setText(millisUntilFinished/1000+"s");
        }

        @Override
        public void onFinish() {
            mobile_get_code.setText(R.string.get_passcode);
            mobile_get_code.setEnabled(true);
        }
    };

    private void parseJSONWithCode(String jsonData){
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // Reads code from the top level of the reply; a missing key throws, is caught and
            // leaves the previous code.
            code = jsonObject.getString("code");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mobile_get_code:
                //获取焦点
                mobile_get_code.requestFocus();
                //开始计时
                mCountDownTimer.start();
                // Disabled right away so repeated taps cannot send parallel requests or restart
                // the timer; only the timer ending or a failed request re-enables it.
                mobile_get_code.setEnabled(false);

                OkHttpUtils.post().url(Constants.accountServer() + "/v1/user/checkcode")
                        .addParams("phone", phoneAccount)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // On failure the countdown stops and the button is restored at
                                // once so the user can retry.
                                mCountDownTimer.cancel();
                                mobile_get_code.setText(R.string.get_passcode);
                                mobile_get_code.setEnabled(true);
                                Toast.makeText(mContext, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // Only stored here; it is parsed when next is tapped, so the
                                // latest reply to arrive is the one checked.
                                jsonResult = response;
                            }
                        });
                break;
            case R.id.setting_back:
                finish();
                break;
            case R.id.change_next:
                parseJSONWithCode(jsonResult);
                if (judgeCode()){
                    startActivity(new Intent(this, PhoneChangeNextActivity.class));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    //Button背景色发生变化
    private void initEditTextListener() {
        TextChange textChange = new TextChange();
        // mobile_number already has its text when this watcher is added, so here only edits to the
        // code field trigger a recolour.
        mobile_number.addTextChangedListener(textChange);
        mobile_coding.addTextChangedListener(textChange);
    }

    //Button背景色发生变化
    private class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Yellow when the number has 11 characters and the code 6, otherwise grey; only the
            // colour changes, and the button's click handling is the same either way.
            if (mobile_number.getText().toString().length() == 11 && mobile_coding.getText().toString().length() == 6){
                change_next.setBackgroundColor(getResources().getColor(R.color.mi_yellow));
            }else{
                change_next.setBackgroundColor(getResources().getColor(R.color.gray_login));
            }
        }
    }
}
