/*
 * Shows a bottom-sheet picker with two sex options and pushes the confirmed choice to the account
 * server. It reads and writes the static mSex and presonal_sex fields of PersonalInfoActivity, so
 * that screen must be loaded first. bindView takes the initial choice from mSex. Row taps only
 * change selectIndex and redraw through changeUi. OK updates PersonalInfoActivity's label and
 * value at once, posts updateinfo, and restores the previous label and value if the request
 * errors.
 */
package com.selvino.mobileir.mobileirparts.setting.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvino.mobileir.mobileirparts.MainApp;
import com.selvino.mobileir.mobileirparts.Constants;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil;
import com.selvino.mobileir.mobileirparts.setting.PersonalInfoActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import me.shaohui.bottomdialog.BottomDialog;

import okhttp3.Call;

// 个人信息中的 性别修改
public class SexDialog implements View.OnClickListener, BottomDialog.ViewListener {

    private Context mContext;

    private LinearLayout manLayout, womanLayout; // 男 ，女
    private TextView manText, womanText;
    private ImageView manImage, womanImage;
    private TextView cancleText;
    private TextView okText;

    private BottomDialog mDialog;

    private int textColor;
    /**
     * Text size for the selected row, in the unit TextView.setTextSize uses by default.
     */
    private float textSelectSize;
    /**
     * Text size for the unselected row.
     */
    private float textUnSelectSize;

    /**
     * Read from stored preferences only when OK is pressed, so the token current at that moment is
     * sent.
     */
    private String LoginToken;
    /**
     * 0 means the man row is selected and 1 means the woman row, as used by changeUi and the OK
     * branch.
     */
    private int selectIndex;


    /**
     * Localized labels loaded in bindView and compared against mSex; they are also the value sent
     * to the server.
     */
    String man_sex;
    String woman_sex;

    public SexDialog(Context context) {
        this.mContext = context;
        textColor = mContext.getResources().getColor(R.color.setting_text_clore);
        textSelectSize = 16;
        textUnSelectSize = 14;
    }

    public void showSexDialog() {
        mDialog = BottomDialog.create(((FragmentActivity) mContext).getSupportFragmentManager());
        mDialog.setLayoutRes(R.layout.dialog_sex_layout)
                .setDimAmount(0.6f) // 黑色背景透明度
                .setCancelOutside(true) // 点击外部取消
                .show();
        mDialog.setViewListener(this);
    }


    @Override
    public void bindView(View view) {
        womanLayout = view.findViewById(R.id.setting_woman_layout);
        womanLayout.setOnClickListener(this);
        womanText = view.findViewById(R.id.woman_text);
        womanImage = view.findViewById(R.id.woman_seleted_image);
        manLayout = view.findViewById(R.id.setting_man_layout);
        manLayout.setOnClickListener(this);
        manText = view.findViewById(R.id.man_text);
        manImage = view.findViewById(R.id.man_seleted_image);
        cancleText = view.findViewById(R.id.dialog_cancle_button);
        cancleText.setOnClickListener(this);
        okText = view.findViewById(R.id.dialog_ok_button);
        okText.setOnClickListener(this);

        // Loaded from resources each time, so the comparison below uses the current locale's
        // labels.
        man_sex = mContext.getString(R.string.man);
        woman_sex = mContext.getString(R.string.woman);

        // An empty mSex or one equal to the man label selects index 0. Any other text, including a
        // label in a different language, selects the woman row.
        if (PersonalInfoActivity.mSex.equals("") || PersonalInfoActivity.mSex.equals(man_sex)) {
            selectIndex = 0;
        } else {
            selectIndex = 1;
        }
        changeUi(selectIndex);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_cancle_button:
                mDialog.dismiss();
                break;
            case R.id.dialog_ok_button:
                // The dialog closes before the request is sent, so errors show only as the label
                // reverting.
                mDialog.dismiss();
                LoginToken = SharePreferenceUtil.getToken(MainApp.getContext());
                // Both old values are captured before they are overwritten so onError can restore
                // them exactly.
                final String oldSex = PersonalInfoActivity.mSex;
                final CharSequence oldSexText = PersonalInfoActivity.presonal_sex.getText();

                // Only 0 or 1 trigger an update; each branch updates the UI optimistically and
                // then posts token and sex.
                if (selectIndex == 1) {
                    PersonalInfoActivity.presonal_sex.setText(R.string.woman);
                    PersonalInfoActivity.mSex = woman_sex;
                    OkHttpUtils.post().url(Constants.accountServer() + "/v1/user/updateinfo")
                            .addParams("token", LoginToken)
                            .addParams("sex", woman_sex)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // On a network or HTTP error the static value and the
                                    // on-screen label go back to what they were before OK.
                                    PersonalInfoActivity.mSex = oldSex;
                                    PersonalInfoActivity.presonal_sex.setText(oldSexText);
                                }

                                @Override
                                public void onResponse(String response, int id) {

                                }
                            });

                }
                if (selectIndex == 0) {
                    PersonalInfoActivity.presonal_sex.setText(R.string.man);
                    PersonalInfoActivity.mSex = man_sex;
                    OkHttpUtils.post().url(Constants.accountServer() + "/v1/user/updateinfo")
                            .addParams("token", LoginToken)
                            .addParams("sex", man_sex)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    PersonalInfoActivity.mSex = oldSex;
                                    PersonalInfoActivity.presonal_sex.setText(oldSexText);
                                }

                                @Override
                                public void onResponse(String response, int id) {

                                }
                            });
                }

                break;
            case R.id.setting_woman_layout:
                // The row is redrawn only when the selection actually changes.
                if (selectIndex != 1) {
                    selectIndex = 1;
                    changeUi(selectIndex);
                }
                break;
            case R.id.setting_man_layout:
                if (selectIndex != 0) {
                    selectIndex = 0;
                    changeUi(selectIndex);
                }
                break;
        }
    }

    /**
     * Each row is styled independently. The selected row gets a white background, black text, size
     * 16 and a visible check image; the other gets the dialog background, textColor, size 14 and
     * an invisible image. For example, 0 styles man as selected and woman as unselected.
     */
    private void changeUi(int temp) {
        if (temp == 0) {
            womanLayout.setBackgroundResource(R.color.setting_dialog_backgroud);
            womanText.setTextColor(textColor);
            womanText.setTextSize(textUnSelectSize);
            womanImage.setVisibility(View.INVISIBLE);
        } else {
            womanLayout.setBackgroundResource(R.color.white);
            womanText.setTextColor(Color.BLACK);
            womanText.setTextSize(textSelectSize);
            womanImage.setVisibility(View.VISIBLE);
        }
        if (temp == 1) {
            manLayout.setBackgroundResource(R.color.setting_dialog_backgroud);
            manText.setTextColor(textColor);
            manText.setTextSize(textUnSelectSize);
            manImage.setVisibility(View.INVISIBLE);
        } else {
            manLayout.setBackgroundResource(R.color.white);
            manText.setTextColor(Color.BLACK);
            manText.setTextSize(textSelectSize);
            manImage.setVisibility(View.VISIBLE);
        }
    }


}
