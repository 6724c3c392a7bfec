/*
 * Changes the account password for the account named in the launching Intent. init reads the
 * token, the account name and the known plain old password, and shows the forgot-old-password link
 * only for phone logins. On finish, the three field values are copied into fields and checked by
 * judgePassword. Only then are MD5 hashes of all three posted with the token and account name. A
 * JSON reply whose "success" is "1" closes this screen, opens SettingAccountActivity and saves the
 * new password under the key for the login type. One shared text watcher turns the button yellow
 * once every field holds at least six characters.
 */
package com.selvino.mobileir.mobileirparts.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selvino.mobileir.mobileirparts.MainApp;
import com.selvino.mobileir.mobileirparts.Constants;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.base.BaseActivity;
import com.selvino.mobileir.mobileirparts.login.utils.ClearEditText;
import com.selvino.mobileir.mobileirparts.login.utils.MD5Utils;
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil;
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class PasswordChangeActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText password_old;
    private ClearEditText password_new;
    private ClearEditText repassword_new;
    private Button password_finish;
    private TextView mobile_miss_old_password;
    /**
     * Read in init and read again just before the request; the request uses the later value.
     */
    private String token;
    private String oldPassword;
    private String account;
    private String success;

    private String mPasswordOld;
    private String mPasswordNew;
    private String mRepasswordNew;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        if (judgeNotchUtils.hasNotchScreen(this)) {
            changeStatusBarTextImgColor(true);
        } else {
            hideStatusBar();
        }
        init();
    }

    private void init() {
        token = SharePreferenceUtil.getToken(MainApp.getContext());
        password_old = (ClearEditText) findViewById(R.id.password_old);
        password_new = (ClearEditText) findViewById(R.id.password_new);
        repassword_new = (ClearEditText) findViewById(R.id.repassword_new);
        password_finish = (Button) findViewById(R.id.password_finish);
        mobile_miss_old_password = (TextView) findViewById(R.id.mobile_miss_old_password);
        findViewById(R.id.setting_back).setOnClickListener(this);
        findViewById(R.id.mobile_miss_old_password).setOnClickListener(this);
        findViewById(R.id.password_finish).setOnClickListener(this);
        // judgePassword compares the typed old password against this extra. If the extra is
        // absent, oldPassword is null and every non-empty old password fails with
        // old_password_fail.
        account = getIntent().getStringExtra("account_info");
        oldPassword = getIntent().getStringExtra("account_password_info");
        initEditTextListener();

        // Only the "phoneType" login type shows the forgot-old-password link; any other value
        // hides it.
        if (SharePreferenceUtil.getLoginType(MainApp.getContext()).equals("phoneType")) {
            mobile_miss_old_password.setVisibility(View.VISIBLE);
        } else {
            mobile_miss_old_password.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before judgePassword, which reads these three fields.
     */
    private void getPasswordEditString(){
        mPasswordOld = password_old.getText().toString();
        mPasswordNew = password_new.getText().toString();
        mRepasswordNew = repassword_new.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_back:
                finish();
                break;
            case R.id.mobile_miss_old_password:
                finish();
                // The next activity still starts, because finish only schedules this screen to
                // close.
                startActivity(new Intent(PasswordChangeActivity.this, ActivityMissOldPassword.class));
                break;
            case R.id.password_finish:
                getPasswordEditString();
                // Nothing is sent unless judgePassword returns true; each rejection shows its own
                // toast.
                if (judgePassword()) {
                    token = SharePreferenceUtil.getToken(this);

                    OkHttpUtils.post()
                            .url(Constants.accountServer() + "/v1/user/accountretrievepassword")
                            .addParams("token", token)
                            .addParams("username", account)
                            .addParams("password", MD5Utils.md5(mPasswordOld))
                            .addParams("newpassword", MD5Utils.md5(mPasswordNew))
                            .addParams("renewpassword", MD5Utils.md5(mRepasswordNew))
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(PasswordChangeActivity.this, R.string.netowerk_no_use, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            //解析string数据
                            Log.e("userlog000", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A missing "success" key makes getString throw; the exception is
                                // caught below and no message is shown. Any value other than "1"
                                // also leaves the screen open without a message.
                                success = jsonObject.getString("success");
                                if (success.equals("1")) {
                                    finish();
                                    startActivity(new Intent(PasswordChangeActivity.this, SettingAccountActivity.class));
                                    Toast.makeText(PasswordChangeActivity.this, R.string.reset_password_succ, Toast.LENGTH_SHORT).show();
                                    //change Password, under the key of the account's login type
                                    if ("emailType".equals(SharePreferenceUtil.getLoginType(PasswordChangeActivity.this))) {
                                        // mRepasswordNew equals mPasswordNew here, because
                                        // judgePassword required it. Email logins use the email
                                        // key; every other login type uses the phone key.
                                        SharePreferenceUtil.setLoginEmailPassword(PasswordChangeActivity.this, mRepasswordNew);
                                    } else {
                                        SharePreferenceUtil.setLoginPhonePassword(PasswordChangeActivity.this, mRepasswordNew);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
                break;

            default:
                break;

        }
    }

    /**
     * judge用户输入数据的合法性
     */
    private boolean judgePassword() {
        // Checks run in this order and stop at the first failure: empty old, empty new, empty
        // repeat, old not matching the Intent value, new length outside 6 to 20, repeat not
        // matching new.
        if (mPasswordOld.equals("")) {
            Toast.makeText(this, R.string.reset_old_password, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (mPasswordNew.equals("")) {
            Toast.makeText(this, R.string.reset_new_password, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (mRepasswordNew.equals("")) {
            Toast.makeText(this, R.string.reset_new_password_again, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!mPasswordOld.equals(oldPassword)) {
            Toast.makeText(this, R.string.old_password_fail, Toast.LENGTH_SHORT).show();
            return false;
        }
        // For example, a new password of "abc12" (length 5) gives lens_password. A new password of
        // "abc123" with repeat "abc124" passes the length check and gives password_notsame.
        if (mPasswordNew.length() > 0) {
            if (mPasswordNew.length() > 20 || mPasswordNew.length() < 6) {
                Toast.makeText(this, R.string.lens_password, Toast.LENGTH_SHORT).show();
                return false;
            } else if (!mPasswordNew.equals(mRepasswordNew)) {
                Toast.makeText(this, R.string.password_notsame, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // Restates the checks above, with 5 < length < 21 matching the 6 to 20 range, so any input
        // that passed every earlier check returns true here.
        if (mPasswordOld.equals(oldPassword) && mPasswordNew.length() < 21 && mPasswordNew.length() > 5) {
            if (mPasswordNew.equals(mRepasswordNew)) {
                return true;
            }
        }
        Toast.makeText(this, R.string.netowerk_no_use, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * One watcher instance serves all three fields; it reads every field itself, so it does not
     * matter which field changed.
     */
    private void initEditTextListener() {
        TextChange textChange = new TextChange();
        password_old.addTextChangedListener(textChange);
        password_new.addTextChangedListener(textChange);
        repassword_new.addTextChangedListener(textChange);
    }

    private class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String oldpw = password_old.getText().toString();
            String newpw = password_new.getText().toString();
            String repw = repassword_new.getText().toString();
            // Each field needs at least six characters. For example, "12345", "123456", "123456"
            // stays gray. Only the colour changes; the button is always clickable, and
            // judgePassword does the real validation.
            if (oldpw.length()>5 && newpw.length()>5 && repw.length()>5) {
                password_finish.setBackgroundColor(getResources().getColor(R.color.mi_yellow));
            } else {
                password_finish.setBackgroundColor(getResources().getColor(R.color.gray_login));
            }
        }
    }
}
