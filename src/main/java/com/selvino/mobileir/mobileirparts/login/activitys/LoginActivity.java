/*
 * Shows a sign-in screen with two forms, phone plus password and email plus password, and switches
 * between them by toggling which layout and which selector icon is visible. onCreate builds the
 * views, then initEvent registers this activity as the click listener, fills the fields from
 * SharePreferenceUtil and attaches one shared text watcher. onClick sends every tap here,
 * including buttons inside the registration dialog, through a single switch on the view id. A
 * login tap checks the network, reads the fields into the String fields, validates them and hands
 * them to LoginHelper, whose callback shows a toast and closes the screen on success.
 */
package com.selvino.mobileir.mobileirparts.login.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.base.BaseActivity;
import com.selvino.mobileir.mobileirparts.login.utils.ClearEditText;
import com.selvino.mobileir.mobileirparts.login.utils.LoginHelper;
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil;
import com.selvino.mobileir.mobileirparts.utils.StringUtils;
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils;
import com.selvino.mobileir.mobileirparts.yun.NetWorkStateUtils;

/**
 * 登录界面
 *
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    private Context mContext;

    private TextView mobileLoginTextView;
    private TextView mailLoginTextView;
    private TextView mobileForgetTextView;
    private TextView mailFoegetTextView;

    private ClearEditText userPhoneEditText;
    private ClearEditText userPhonePasswordEditText;
    private ImageView mobileLoginInvisibleImageView;
    private ImageView backImageView;

    private ClearEditText userEmailEditText;
    private ClearEditText userEmailPasswordEditText;
    private ImageView emaiLoginInvisibleImageView;

    private Button mobileLoginBt;
    private Button mobileRegisterBt;

    private Button emailLoginBt;
    private Button emailRegisterBt;

    private RelativeLayout mobileInfoLayout;
    private RelativeLayout emailInfoLayout;

    private ImageView loginPhoneSelectImageView;
    private ImageView loginEmailSelectImageView;

    /**
     * Counts wrong-password callbacks for phone logins; onResume sets it back to 0, so the count
     * only covers the current visible session.
     */
    private int mobilecount = 0;//登录错误次数
    private int mailcount = 0;//登录错误次数


    /**
     * Read from the launching Intent's extras in initEvent, defaulting to 0; a value of 2 in
     * either one opens the email form instead of the phone form.
     */
    private int loginMail01 = 0;
    private int loginMail02 = 0;

    /**
     * Holds only the most recent registration dialog; showRegisterDiag makes a new one each time
     * and overwrites this, and onClick dismisses whatever it holds.
     */
    private Dialog dialog;

    /**
     * These four strings first hold the values loaded from preferences, then are overwritten with
     * the field text by getMobileEditString or getEmailEditString just before a login request.
     */
    private String mobilePhoneCode;
    private String mobilePassword;

    private String emailCode;
    private String emailPassword;

    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_login);
        // initView must run before initEvent, because initEvent dereferences every view field that
        // initView looks up.
        initView();
        initEvent();
    }

    private void initView() {
        mobileLoginTextView = (TextView) findViewById(R.id.mobile_login);
        mailLoginTextView = (TextView) findViewById(R.id.mail_login);
        mobileForgetTextView = (TextView) findViewById(R.id.mobile_miss_code);
        mailFoegetTextView = (TextView) findViewById(R.id.mail_miss_code);

        userPhoneEditText = (ClearEditText) findViewById(R.id.mobile_number);
        userPhonePasswordEditText = (ClearEditText) findViewById(R.id.mobile_code);
        mobileLoginInvisibleImageView = (ImageView) findViewById(R.id.mobile_login_invisible);

        backImageView = (ImageView) findViewById(R.id.cancle);

        userEmailEditText = (ClearEditText) findViewById(R.id.mail_number);
        userEmailPasswordEditText = (ClearEditText) findViewById(R.id.mail_code);
        emaiLoginInvisibleImageView = (ImageView) findViewById(R.id.mail_login_invisible);

        mobileLoginBt = (Button) findViewById(R.id.mobile_logining01);
        mobileRegisterBt = (Button) findViewById(R.id.register);
        emailLoginBt = (Button) findViewById(R.id.mail_logining01);
        emailRegisterBt = (Button) findViewById(R.id.register01);

        mobileInfoLayout = (RelativeLayout) findViewById(R.id.mobile_info);
        emailInfoLayout = (RelativeLayout) findViewById(R.id.mail_info);

        loginPhoneSelectImageView = (ImageView) findViewById(R.id.login_select01);
        loginEmailSelectImageView = (ImageView) findViewById(R.id.login_select02);

        // Picks one of two BaseActivity status bar treatments depending on whether judgeNotchUtils
        // reports a notched screen.
        if (judgeNotchUtils.hasNotchScreen(this)) {
            changeStatusBarTextImgColor(true);
        } else {
            hideStatusBar();
        }
    }
    private void initEvent() {
        mobileLoginTextView.setOnClickListener(this);
        mailLoginTextView.setOnClickListener(this);
        mobileForgetTextView.setOnClickListener(this);
        mobileLoginBt.setOnClickListener(this);
        mobileRegisterBt.setOnClickListener(this);
        mailFoegetTextView.setOnClickListener(this);
        emailLoginBt.setOnClickListener(this);
        emailRegisterBt.setOnClickListener(this);
        mobileLoginInvisibleImageView.setOnClickListener(this);
        emaiLoginInvisibleImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        /***手机号密码默认隐藏***/
        userPhonePasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Sets the eye icon so it matches the masked state just applied to the phone password
        // field.
        mobileLoginInvisibleImageView.setBackgroundResource(R.drawable.login_invisible);
        /***加载以前保存的账号密码***/
        mobilePhoneCode = SharePreferenceUtil.getLoginPhone(this);
        mobilePassword = SharePreferenceUtil.getLoginPhonePassword(this);
        emailCode = SharePreferenceUtil.getLoginEmail(this);
        emailPassword = SharePreferenceUtil.getLoginEmailPassword(this);

        // Moving the cursor to the end of the restored number lets the user keep typing after it
        // instead of in front of it.
        if(StringUtils.Companion.isNotEmpty(mobilePhoneCode)){
            userPhoneEditText.setText(mobilePhoneCode);
            userPhoneEditText.setSelection(mobilePhoneCode.length());
        }

        if(StringUtils.Companion.isNotEmpty(mobilePassword)){
            userPhonePasswordEditText.setText(mobilePassword);
        }

        if(StringUtils.Companion.isNotEmpty(emailCode)){
            userEmailEditText.setText(emailCode);
        }

        if(StringUtils.Companion.isNotEmpty(emailPassword)){
            userEmailPasswordEditText.setText(emailPassword);
        }

        /***监听输入框***/
        initEditTextListener();
        // Colours the phone button from the loaded preference strings rather than from the fields:
        // yellow when both the saved number and the saved password are non-empty, gray otherwise.
        if(mobilePhoneCode.length()>0&&mobilePassword.length()>0){
            mobileLoginBt.setBackgroundColor(getResources().getColor(R.color.mi_yellow));
        }else{
            mobileLoginBt.setBackgroundColor(getResources().getColor(R.color.gray_login));
        }

        Intent intent = getIntent();
        loginMail01 = intent.getIntExtra("Loginmail01", 0);
        loginMail02 = intent.getIntExtra("Loginmail02", 0);

        // For example, extras Loginmail01 = 0 and Loginmail02 = 2 still open the email form,
        // because either one being 2 is enough.
        if(loginMail01 == 2||loginMail02 == 2){
            mailLogin();
        }
    }

    /***邮箱登录界面***/
    private void mailLogin() {
        // Uses INVISIBLE rather than GONE, so the hidden phone form keeps its space in the layout
        // and the two forms can occupy the same area.
        mobileInfoLayout.setVisibility(View.INVISIBLE);
        loginPhoneSelectImageView.setVisibility(View.INVISIBLE);
        emailInfoLayout.setVisibility(View.VISIBLE);
        loginEmailSelectImageView.setVisibility(View.VISIBLE);
        /***邮箱密码默认隐藏***/
        userEmailPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        emaiLoginInvisibleImageView.setBackgroundResource(R.drawable.login_invisible);
        /***设置焦点***/
        userEmailEditText.setSelection(userEmailEditText.getText().length());
        userEmailEditText.requestFocus();
        // Colours the email button from the email strings currently held in the fields of this
        // class: the preference values at start-up, or the last text read by getEmailEditString.
        if(emailCode.length()>0&&emailPassword.length()>0){
            emailLoginBt.setBackgroundColor(getResources().getColor(R.color.mi_yellow));
        }else{
            emailLoginBt.setBackgroundColor(getResources().getColor(R.color.gray_login));
        }
    }

    /**
     * Copies the current phone field text into the fields used by the login request; the phone
     * login branch calls it before validating.
     */
    private void getMobileEditString(){
        mobilePassword  = userPhonePasswordEditText.getText().toString();
        mobilePhoneCode = userPhoneEditText.getText().toString();
    }

    private void getEmailEditString(){
        emailPassword  = userEmailPasswordEditText.getText().toString();
        emailCode = userEmailEditText.getText().toString();
    }
    /**
     * Resetting both counters here means leaving and returning to the screen restarts the
     * wrong-password messages from the first branch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mobilecount = 0;
        mailcount = 0;
    }

    @Override
    public void onClick(View v) {
        // Dialog buttons (mobile_register, mail_register, btn_cancel) also arrive here, because
        // showRegisterDiag sets this activity as their listener.
        switch (v.getId())
        {
            case R.id.cancle:
                finish();
                break;
            case R.id.mobile_login:
                //手机登录框显示
                mobileInfoLayout.setVisibility(View.VISIBLE);
                loginPhoneSelectImageView.setVisibility(View.VISIBLE);

                emailInfoLayout.setVisibility(View.INVISIBLE);
                loginEmailSelectImageView.setVisibility(View.INVISIBLE);

                // The cursor goes to the end of the text currently in the phone field.
                userPhoneEditText.setSelection(userPhoneEditText.getText().length());
                userPhoneEditText.requestFocus();

                break;
            case R.id.mail_login:
                mailLogin();
                break;
            // finish() is called before startActivity, but the new screen still opens; the login
            // screen is removed from the back stack, so going back from the reset screen does not
            // return here.
            case R.id.mobile_miss_code://忘记密码
                finish();
                startActivity(new Intent(mContext,ResetPasswordActivity.class));
                break;
            case R.id.mail_miss_code:
                finish();
                startActivity(new Intent(mContext,ResetPasswordActivity.class));
                break;
            // Both register buttons, one on each form, open the same bottom dialog, which offers a
            // phone or an email registration screen.
            case R.id.register:
                showRegisterDiag();
                break;
            case R.id.mobile_register:
                // This id belongs to a view inside the dialog, so dialog is set by the time it can
                // be tapped.
                dialog.dismiss();
                finish();
                startActivity(new Intent(mContext,MobileRegistrationActivity.class));
                break;
            case R.id.register01:
                showRegisterDiag();
                break;
            
            case R.id.mail_register:
                finish();
                startActivity(new Intent(mContext,EmailRegistrationActivity.class));
                dialog.dismiss();
                break;

            //手机号登录按钮
            case R.id.mobile_logining01:
                //检查网络连接是否正常
                if(!NetWorkStateUtils.isNetworkConnected(mContext)) {
                    // When there is no connection, the phone branch only shows a toast and sends
                    // no request.
                    Toast.makeText(mContext,"",Toast.LENGTH_SHORT).show();
                }else {
                    /***获取EDIT内容**/
                    getMobileEditString();

                    // Checks run in order (number empty, number format through
                    // LoginHelper.isMobileNO, password empty), and the first failure shows a toast
                    // and returns from onClick.
                    if (TextUtils.isEmpty(mobilePhoneCode)) {
                        Toast.makeText(mContext,"",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!LoginHelper.isMobileNO(mobilePhoneCode))
                    {
                        Toast.makeText(mContext,"",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(mobilePassword)) {
                        Toast.makeText(mContext,"",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    /***登录请求***/
                    LoginHelper.loginByPhone(mobilePhoneCode, mobilePassword, new LoginHelper.LoginCallBack() {
                        @Override
                        public void loginUserPhoneNotRegiste() { //该手机号未注册
                            Toast.makeText(mContext,"",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void loginUserEmailNotRegiste() {

                        }

                        @Override
                        public void loginUserNamePwdFailed() {//手机号或密码错误
                            // The first five wrong-password callbacks take this branch and raise
                            // mobilecount from 0 to 5; from the sixth on, the else branch runs and
                            // the count stays at 5.
                            if(mobilecount < 5){
                                Toast.makeText(mContext,"",Toast.LENGTH_SHORT).show();
                                mobilecount++;
                            }
                            else {
                                Toast.makeText(mContext,"",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void loginSuccFull() { //登录成功后关闭登录界面

                            Toast.makeText(mContext,"",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
                break;

                //邮箱登录按钮
                case R.id.mail_logining01:
                    //检查网络连接是否正常
                    if(NetWorkStateUtils.isNetworkConnected(mContext)) {
                        /***获取EDIT内容**/
                        getEmailEditString();

                        // Recolours the email button from the text just read, before validation,
                        // so the colour matches the fields even if a check below returns early.
                        if(emailCode.length()>0&&emailPassword.length()>0){
                            emailLoginBt.setBackgroundColor(getResources().getColor(R.color.mi_yellow));
                        }else {
                            emailLoginBt.setBackgroundColor(getResources().getColor(R.color.gray_login));
                        }
                        if (TextUtils.isEmpty(emailCode)) {
                            Toast.makeText(mContext,"", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The email address is checked with LoginHelper.isEmail only after the
                        // empty check, so an empty field gets the empty-field toast first.
                        if (!LoginHelper.isEmail(emailCode)) {
                            Toast.makeText(mContext,"", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (TextUtils.isEmpty(emailPassword)) {
                            Toast.makeText(mContext,"", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        /***登录请求***/
                        LoginHelper.loginByEmail(emailCode, emailPassword, new LoginHelper.LoginCallBack() {
                            @Override
                            public void loginUserPhoneNotRegiste() {

                            }

                            @Override
                            public void loginUserEmailNotRegiste() {//该邮箱未注册

                                Toast.makeText(mContext,"", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void loginUserNamePwdFailed() {//邮箱或密码错误
                                // Works the same way as the phone counter: five toasts from this
                                // branch, then the else branch for every later failure until
                                // onResume resets mailcount.
                                if(mailcount < 5){
                                    Toast.makeText(mContext,"", Toast.LENGTH_SHORT).show();
                                    mailcount++;
                                }
                                else {
                                    Toast.makeText(mContext,"", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void loginSuccFull() {//登录成功后关闭登录界面

                                Toast.makeText(mContext,"", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                    break;

            //手机号登录切换密码显示
            case R.id.mobile_login_invisible:
                    // Passes the password field and its eye icon together to
                    // LoginHelper.setPasswordEye, so the icon and the masking are handled as a
                    // pair.
                    if (userPhonePasswordEditText != null) {
                        LoginHelper.setPasswordEye(userPhonePasswordEditText, mobileLoginInvisibleImageView);
                    }
                    break;

            //邮箱登录切换密码显示
            case R.id.mail_login_invisible:
                if (userEmailPasswordEditText != null) {
                    LoginHelper.setPasswordEye(userEmailPasswordEditText, emaiLoginInvisibleImageView);
                }
                break;
            case R.id.btn_cancel:
                dialog.dismiss();
                break;

        }
    }

    /***注册弹框***/

    private void showRegisterDiag() {
        // Builds a new dialog from dialog_register_layout on every call and wires its three
        // buttons back to onClick.
        dialog = new Dialog(this, R.style.My_Theme_Dialog_Alert);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_register_layout, null);
        view.findViewById(R.id.mobile_register).setOnClickListener(this);
        view.findViewById(R.id.mail_register).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        // If the dialog has no window, the method returns before show(), so no dialog appears even
        // though the field already holds the new instance.
        if (dialogWindow == null) {
            return;
        }
        // With BOTTOM gravity, lp.y = 20 moves the dialog 20 pixels up from the bottom edge of the
        // screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;

        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    private void initEditTextListener() {
        // A single watcher instance serves all four fields; any edit re-checks both forms, because
        // it cannot tell which field changed.
        TextChange textChange = new TextChange();
        userPhoneEditText.addTextChangedListener(textChange);
        userPhonePasswordEditText.addTextChangedListener(textChange);

        userEmailEditText.addTextChangedListener(textChange);
        userEmailPasswordEditText.addTextChangedListener(textChange);

    }

    /**
     * Colours each login button by whether both of its fields hold text, and reads the views
     * directly rather than the cached String fields.
     */
    private class TextChange implements  android.text.TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Example: phone "138…" plus an empty password leaves the phone button gray; typing one
         * password character turns it yellow and calls setEnabled(true). The gray branch changes
         * only the colour, so the button stays enabled once it has been enabled.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (userPhoneEditText.getText().toString().length() > 0 && userPhonePasswordEditText.getText().toString().length() > 0) {
                mobileLoginBt.setBackgroundColor(getResources().getColor(R.color.mi_yellow));
                mobileLoginBt.setEnabled(true);
            }else {
                mobileLoginBt.setBackgroundColor(getResources().getColor(R.color.gray_login));
            }

            // Runs on every edit of any of the four fields, so typing in the phone form also
            // re-evaluates the email button even while the email form is hidden.
            if (userEmailEditText.getText().toString().length() > 0 && userEmailPasswordEditText.getText().toString().length() > 0)
            {
                emailLoginBt.setBackgroundColor(getResources().getColor(R.color.mi_yellow));
                emailLoginBt.setEnabled(true);
            }else {
                emailLoginBt.setBackgroundColor(getResources().getColor(R.color.gray_login));
            }
        }
    }
}
