/*
 * Lets the user edit their nickname, starting from the value held in
 * PersonalInfoActivity.mNickname. An input filter rejects disallowed characters and a length
 * filter caps the text at 20 characters. A text watcher colours the finish button yellow while the
 * text differs from that stored nickname, and gray otherwise. Tapping finish posts the text with
 * the saved login token to the account server's updateinfo endpoint. The screen closes once any
 * response arrives; on a failed request it stays open and shows the exception message.
 */
package com.selvino.mobileir.mobileirparts.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class NameInfoActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText set_name;
    private TextView finish;
    private String LoginToken;
    private String nickname;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_info);
        // Notch screens keep the status bar and only switch its text and icon colours; other
        // screens hide it.
        if (judgeNotchUtils.hasNotchScreen(this)) {
            changeStatusBarTextImgColor(true);
        } else {
            hideStatusBar();
        }

        findViewById(R.id.about_back).setOnClickListener(this);
        findViewById(R.id.finish).setOnClickListener(this);
        // Kept in a field so TextChange can recolour it; its click listener was already attached
        // by id on the line above.
        finish = findViewById(R.id.finish);

        set_name = (ClearEditText) findViewById(R.id.set_name);
        // This runs before the filters are set and before the watcher is added, so the prefilled
        // nickname is neither filtered nor triggers a recolour; the button keeps its layout colour
        // until the first edit.
        set_name.setText(PersonalInfoActivity.mNickname);
        //不允许输入特殊符号，只能输入中文、英文、数字和下划线
        set_name.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(20)});
        initEditTextListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_back:
                finish();
                break;
            case R.id.finish:
                // The text is sent as it stands, with no check here for an empty or unchanged
                // nickname.
                nickname = set_name.getText().toString();
                LoginToken = SharePreferenceUtil.getToken(MainApp.getContext());
                OkHttpUtils.post()
                        .url(Constants.accountServer() + "/v1/user/updateinfo")
                        .addParams("token", LoginToken)
                        .addParams("nickname", nickname)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("userlog", "updateinfo onError", e);
                        Toast.makeText(NameInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The screen closes for any response the server returns, whatever the body
                        // says.
                        Log.d("userlog", "response:Mathcing::onResponse" + response);
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 不允许输入特殊符号，只能输入中文、英文、数字和下划线
     */
    InputFilter inputFilter = new InputFilter() {
        // Matches one character that is not an ASCII letter, digit, underscore or in the given CJK
        // range; a single match rejects the whole insertion.
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // The matcher scans the whole source sequence. For example, pasting "ab-c" finds '-',
            // and returning "" drops all four characters, not only the hyphen; returning null
            // keeps the insertion unchanged.
            Matcher matcher = pattern.matcher(source);
            if (matcher.find()) {
                Toast.makeText(NameInfoActivity.this, R.string.show_text, Toast.LENGTH_SHORT).show();
                return "";
            } else {
                return null;
            }

        }
    };
    private void initEditTextListener() {
        TextChange textChange = new TextChange();
        set_name.addTextChangedListener(textChange);
    }

    private class TextChange implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            String name = set_name.getText().toString();
            // A null stored nickname never equals the text, so the button then turns yellow.
            if(!name.equals(PersonalInfoActivity.mNickname)){
                finish.setTextColor(getResources().getColor(R.color.mi_yellow));
            }else{
                finish.setTextColor(getResources().getColor(R.color.gray_login));
            }
        }
    }
}
