/*
 * Runs the forgotten-password screen for the phone number stored at login. Tapping the code button
 * posts that number to the account server's checkcode endpoint, starts a 60-second countdown on
 * the button and keeps the raw reply body. Tapping Next reads the "code" field from that stored
 * reply and compares it with the typed code. On a match, the screen opens ActivitySettingPassword
 * with the code as the "code_info" extra and closes itself. The reply is only parsed when Next is
 * tapped, so the comparison uses whichever reply arrived last before the tap.
 */
package com.selvino.mobileir.mobileirparts.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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
 * ActivityMissOldPassword
 * 忘记密码
 */
public class ActivityMissOldPassword extends BaseActivity implements View.OnClickListener{

	private TextView mobile_number;
	private Button mobile_get_code;
	private ClearEditText mobile_coding;
	private Button change_next;
	/**
	 * Starts empty and changes only when parseJSONWithCode reads a "code" field, so it keeps its
	 * last parsed value across later taps.
	 */
	private String code="";
	private String phone_coding;
	/**
	 * Raw body of the latest checkcode reply, or empty until one arrives; parsing the empty string
	 * throws inside parseJSONWithCode and leaves code unchanged.
	 */
	private String jsonCodeResult = "";
	private String phoneAccount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_old_password);
		if (judgeNotchUtils.hasNotchScreen(this)){
			changeStatusBarTextImgColor(true);
		}else {
			hideStatusBar();
		}
		init();

	}



	private void init() {
		// Read once here and used both for display and as the "phone" parameter of every code
		// request from this screen.
		phoneAccount = SharePreferenceUtil.getLoginPhone(this);
		mobile_number = (TextView) findViewById(R.id.mobile_number);
		mobile_get_code = (Button) findViewById(R.id.mobile_get_code);
		mobile_coding = (ClearEditText) findViewById(R.id.mobile_coding);
		change_next = (Button) findViewById(R.id.change_next);

		mobile_number.setText(phoneAccount);
		findViewById(R.id.setting_back).setOnClickListener(this);
		findViewById(R.id.change_next).setOnClickListener(this);
		findViewById(R.id.mobile_get_code).setOnClickListener(this);
		initEditTextListener();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.setting_back:
				finish();
				break;
			case R.id.change_next:
				// Parsing must come before judgeCode, since judgeCode compares against the code
				// field this call fills.
				parseJSONWithCode(jsonCodeResult);
				if(judgeCode()){

					//跳转 设置新密码页面
					Intent it1 = new Intent(ActivityMissOldPassword.this, ActivitySettingPassword.class);
					it1.putExtra("code_info", code);
					startActivity(it1);
					ActivityMissOldPassword.this.finish();
				}
				break;
			case R.id.mobile_get_code:
				mobile_get_code.requestFocus();
				//开始时间
				mCountDownTimer.start();
				mobile_get_code.setEnabled(false);
				OkHttpUtils.post().url(Constants.accountServer() + "/v1/user/checkcode").addParams("phone", phoneAccount).build().execute
						(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// CountDownTimer.cancel does not call onFinish, so it is called by hand
						// here to restore the button label and re-enable it at once after a
						// network failure.
						mCountDownTimer.cancel();
						mCountDownTimer.onFinish();
						Toast.makeText(ActivityMissOldPassword.this, R.string.netowerk_no_use, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						Log.e("tester000", "checkcode response received");
						jsonCodeResult = response;
					}
				});
				break;
		}
	}

	/**
	 * Runs 60 000 ms with a tick every 1000 ms; each tick shows whole seconds left, e.g. 59 500 ms
	 * / 1000 = 59, shown as "59s". onFinish restores the label and re-enables the button.
	 */
	private CountDownTimer mCountDownTimer = new CountDownTimer(1000 * 60, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			mobile_get_code.setText(millisUntilFinished / 1000 + "s");

		}

		@Override
		public void onFinish() {
			mobile_get_code.setText(R.string.get_passcode);
			mobile_get_code.setEnabled(true);
		}
	};

	/**
	 * Returns false with a "not null" toast for empty input, false with an error toast when the
	 * input differs from code, and true only on an exact, case-sensitive match.
	 */
	private Boolean judgeCode() {
		phone_coding = mobile_coding.getText().toString();
		if(phone_coding.equals("")){
			Toast.makeText(this, R.string.passcode_notnull, Toast.LENGTH_SHORT).show();
			return false;
		}else{
			if(!phone_coding.equals("")){
				if(!code.equals(phone_coding)){
					Toast.makeText(this, R.string.passcode_error, Toast.LENGTH_SHORT).show();
					return false;
				}else{
					return true;
				}
			}
			if(code.equals(phone_coding)){
				return true;
			}else{
				return false;
			}
		}
	}

	private void initEditTextListener(){
		TextChange textChange = new TextChange();
		mobile_coding.addTextChangedListener(textChange);
	}
	/* 为验证码输入框添加TextChangedListener */
	private class TextChange implements TextWatcher{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String coding = mobile_coding.getText().toString();

			// Only the button colour depends on the length: exactly 6 characters turns it yellow.
			// Next stays clickable at any length and is checked by judgeCode.
			if(coding.length()==6){
				change_next.setBackgroundColor(getResources().getColor(R.color.mi_yellow));
			}else{
				change_next.setBackgroundColor(getResources().getColor(R.color.gray_login));
			}

		}
	}

	/**
	 * If the JSON is invalid or has no "code" key, the exception is caught and printed, and code
	 * keeps its previous value.
	 */
	private void parseJSONWithCode(String jsonData){
		try{
			JSONObject jsonObject = new JSONObject(jsonData);
			code = jsonObject.getString("code");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops ticks from updating the button after the activity is destroyed.
		mCountDownTimer.cancel();
		super.onDestroy();
	}
}
