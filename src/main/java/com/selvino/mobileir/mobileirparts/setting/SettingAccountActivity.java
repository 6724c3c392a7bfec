/*
 * Shows the logged-in account and routes to the screens that change it. The account and login type
 * are read from shared preferences in init. The login type decides both the label shown and which
 * saved password is used later. Tapping the account row only shows a toast for email logins, while
 * phone logins go to PhoneChangeActivity. Tapping the password row opens PasswordChangeActivity
 * with the account and that password as extras.
 */
package com.selvino.mobileir.mobileirparts.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvino.mobileir.mobileirparts.MainApp;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.base.BaseActivity;
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil;
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils;

/**
 * description：设置界面->账号管理
 */

public class SettingAccountActivity extends BaseActivity implements View.OnClickListener{
    private Context mContext;
    private TextView accNumber;
    private TextView accountName;
    private String account;
    /**
     * Login type string from preferences; only "emailType" is treated as email, and any other
     * value as a phone login.
     */
    private String loginType;
    /**
     * Saved password for the current login type, forwarded to the password change screen.
     */
    private String password;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_account);
        mContext = this;
        if(judgeNotchUtils.hasNotchScreen(this)){
            changeStatusBarTextImgColor(true);
        }else{
            hideStatusBar();
        }
        init();
    }

    /**
     * 初始化控件
     */
    private void init(){
        accNumber = findViewById(R.id.acc_number);
        accountName = findViewById(R.id.account_name);
        findViewById(R.id.setting_back).setOnClickListener(this);
        findViewById(R.id.acc_account).setOnClickListener(this);
        findViewById(R.id.acc_password).setOnClickListener(this);
        account = SharePreferenceUtil.getCurrentUserName(MainApp.getContext());
        loginType = SharePreferenceUtil.getLoginType(MainApp.getContext());
        accNumber.setText(account);
        // The email branch reads the email password, and every other type reads the phone
        // password, so password always matches the label shown.
        if(loginType.equals("emailType")){
            password = SharePreferenceUtil.getLoginEmailPassword(MainApp.getContext());
            accountName.setText(R.string.email);
        }else{
            password = SharePreferenceUtil.getLoginPhonePassword(MainApp.getContext());
            accountName.setText(R.string.phone_number);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.setting_back:
                finish();
                break;

            case R.id.acc_account:
                //邮箱登录仅提示，手机号登录跳转到更换手机号界面
                if(loginType.equals("emailType")){
                    Toast.makeText(mContext,"", Toast.LENGTH_SHORT).show();
                }else{
                    // This screen is closed before the phone change flow starts; after a
                    // successful change, PhoneChangeNextActivity opens a new instance, which reads
                    // the updated user name.
                    finish();
                    Intent intent_next = new Intent(SettingAccountActivity.this,PhoneChangeActivity.class);
                    startActivity(intent_next);
                }
                break;

            case R.id.acc_password:
                //跳转到密码修改界面
                Intent intent = new Intent(SettingAccountActivity.this,PasswordChangeActivity.class);
                // The account and its saved password travel as extras "account_info" and
                // "account_password_info".
                intent.putExtra("account_info",account);
                intent.putExtra("account_password_info",password);
                startActivity(intent);
                // Finishing after starting the password screen means going back from there does
                // not return here.
                finish();
                break;
            default:
                break;
        }
    }
}
