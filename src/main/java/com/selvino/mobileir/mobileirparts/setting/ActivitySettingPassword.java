/*
 * Lets the user set a new password after the forgotten-password check. It takes the code passed in
 * as "code_info" and validates the password and its confirmation on the device. It then posts the
 * stored login phone, MD5 hashes of both entries and the code to the account server's
 * phoneretrievepassword endpoint. When the reply's "success" field is "1", it stores the new
 * password in preferences, closes, opens SettingAccountActivity and shows a success toast. Any
 * other reply, or one that cannot be parsed, leaves the screen open with no message.
 */
package com.selvino.mobileir.mobileirparts.setting;

import android.content.Intent;
import android.os.Bundle;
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
import com.selvino.mobileir.mobileirparts.login.utils.MD5Utils;
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil;
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * ActivitySettingPassword
 * 重新设置密码
 */
public class ActivitySettingPassword extends BaseActivity implements View.OnClickListener {

	private ClearEditText mobile_password;
	private ClearEditText remobile_password;
	private Button finish_set;
	private String mobilePasswordString;
	private String remobilePasswordString;
	/**
	 * Taken from the "code_info" extra and sent unchanged as the "code" parameter; it is null if
	 * the activity is started without that extra.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_password);
		if (judgeNotchUtils.hasNotchScreen(this)){
			changeStatusBarTextImgColor(true);
		}else {
			hideStatusBar();
		}
		init();

	}

	private void init() {
		mobile_password = (ClearEditText) findViewById(R.id.mobile_password);
		remobile_password = (ClearEditText) findViewById(R.id.remobile_password);
		finish_set = (Button) findViewById(R.id.finish_set);
		findViewById(R.id.setting_back).setOnClickListener(this);
		findViewById(R.id.finish_set).setOnClickListener(this);
		Intent intent = getIntent();
		code= intent.getStringExtra("code_info");
		initEditTextListener();
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.setting_back:
				finish();
				break;
			case R.id.finish_set:
				// Both fields are read at tap time. onResponse later reads mobilePasswordString
				// again, so the value it stores is whatever was read by the latest tap.
				mobilePasswordString=mobile_password.getText().toString();
				remobilePasswordString=remobile_password.getText().toString();
				if(judgePassword()){
					// The server receives only MD5 hashes of both entries, computed by
					// MD5Utils.md5, along with the phone number read from preferences at this
					// moment.
					OkHttpUtils.post().url(Constants.accountServer() + "/v1/user/phoneretrievepassword")
							.addParams("phone", SharePreferenceUtil.getLoginPhone(this))
							.addParams("newpassword",MD5Utils.md5(mobilePasswordString))
							.addParams("renewpassword",MD5Utils.md5(remobilePasswordString))
							.addParams("code",code)
							.build().execute(new StringCallback() {

						@Override
						public void onError(Call call, Exception e, int id) {
							Log.e("tester000", "Exception=" + e);
							Toast.makeText(ActivitySettingPassword.this, R.string.netowerk_no_use, Toast.LENGTH_SHORT).show();
						}


						@Override
						public void onResponse(String response, int id) {
							Log.e("tester000", "response=" + response);

							try {
								JSONObject jsonObjectIsSuccess = new JSONObject(response);
								String success = jsonObjectIsSuccess.getString("success");

								// Comparing with "1".equals also handles a null value. A reply
								// without a "success" key makes getString throw, which the catch
								// below swallows.
								if("1".equals(success)){
									// Stores the typed text itself, not the hash sent to the
									// server.
									SharePreferenceUtil.setLoginPhonePassword(MainApp.getContext(), mobilePasswordString);

									//跳转 账号设置页面
									ActivitySettingPassword.this.finish();
									startActivity(new Intent(ActivitySettingPassword.this, SettingAccountActivity
											.class));
                                    Toast.makeText(ActivitySettingPassword.this, R.string.reset_password_succ, Toast.LENGTH_SHORT).show();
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
	 * The checks run in this order: empty password, empty confirmation, length, then equality, and
	 * only the first failing check shows its toast. For example, "abc12" (5 characters) gets the
	 * length toast, while "abcdef" against "abcdeg" gets the mismatch toast. The allowed length is
	 * 6 to 20 characters inclusive.
	 */
	private boolean judgePassword() {
		int mlen =  mobilePasswordString.length();
		if(mobilePasswordString.equals("")){
			Toast.makeText(this, R.string.input_password, Toast.LENGTH_SHORT).show();
			return false;
		}else if(remobilePasswordString.equals("")){
			Toast.makeText(this, R.string.reinput_password, Toast.LENGTH_SHORT).show();
			return false;
		}else if(mlen>20 || mlen < 6){
			Toast.makeText(this, R.string.input_password_notlen, Toast.LENGTH_SHORT).show();
			return false;
		}else if(!remobilePasswordString.equals(mobilePasswordString)) {
			Toast.makeText(this, R.string.password_notsame, Toast.LENGTH_SHORT).show();
			return false;
		}else if(mlen<21&&mlen>5&&remobilePasswordString.equals(mobilePasswordString)) {
			return true;

		}else{
			return false;
		}

	}

	/******
	 * 输入框监听
	 */
	private void initEditTextListener(){
		// One watcher is shared by both fields. It reads both fields directly instead of the
		// Editable it is given, so an edit in either field updates the button.
		TextChange textChange = new TextChange();
		mobile_password.addTextChangedListener(textChange);
		remobile_password.addTextChangedListener(textChange);
	}
	/* 为两个EditText添加TextChangedListener */
	private class TextChange implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String password = mobile_password.getText().toString();
			String repassword = remobile_password.getText().toString();
			int mlen = password.length();
			int ret_len = repassword.length();
			// Yellow when the first field has more than 5 characters and both fields have the same
			// length; the contents are not compared here. For example, "abcdef" and "uvwxyz" turn
			// it yellow. The button stays clickable either way.
			if(mlen>5&&mlen==ret_len){
				finish_set.setBackgroundColor(getResources().getColor(R.color.mi_yellow));
			}else{
				finish_set.setBackgroundColor(getResources().getColor(R.color.gray_login));
			}

		}
	}

}
