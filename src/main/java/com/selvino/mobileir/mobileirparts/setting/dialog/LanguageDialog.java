/*
 * Bottom-sheet language picker with two rows. Tapping a row updates selectIndex and restyles both
 * rows through changeUi, without saving anything. bindView loads the saved language index and
 * applies it. When OK is pressed and the choice differs from the stored index, the new index is
 * saved, the hosting activity is finished and SettingMainActivity is started; cancel, or an
 * unchanged choice, only closes the sheet.
 */
package com.selvino.mobileir.mobileirparts.setting.dialog;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.base.BaseActivity;
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager;
import com.selvino.mobileir.mobileirparts.setting.SettingMainActivity;

import me.shaohui.bottomdialog.BottomDialog;

public class LanguageDialog implements View.OnClickListener, BottomDialog.ViewListener {
    private Context mContext;
    private BottomDialog mDialog;

    //英文选择
    private LinearLayout languageSystemLayout;
    private ImageView languageSystemImage;
    private TextView languageSystemText;

    //中文选择
    private LinearLayout languageChinaLayout;
    private ImageView languageChinaImage;
    private TextView languageChinaText;

    private TextView okText;
    private TextView cancleText;


    /**
     * 0 means the Chinese row and 1 the other row, as set in onClick.
     */
    private int selectIndex;
    private float textSelectSize;
    private int textColor;
    private float textUnSelectSize;

    public LanguageDialog(Context context) {
        mContext = context;
        textColor = mContext.getResources().getColor(R.color.setting_text_clore);
        // TextView.setTextSize takes these values as sp.
        textSelectSize = 16;
        textUnSelectSize = 14;
    }

    public void showLanguageDialog() {
        mDialog = BottomDialog.create(((FragmentActivity) mContext).getSupportFragmentManager());
        mDialog.setLayoutRes(R.layout.dialog_button_language)
                .setDimAmount(0.6f)
                .setCancelOutside(true)
                .show();
        mDialog.setViewListener(this);
    }

    @Override
    public void bindView(View rootView) {
        languageSystemLayout = (LinearLayout) rootView.findViewById(R.id.setting_language_en_layout);
        languageSystemLayout.setOnClickListener(this);

        languageSystemText = (TextView) rootView.findViewById(R.id.temp_language_en_text);
        languageSystemImage = (ImageView) rootView.findViewById(R.id.temp_language_system_seleted_image);

        languageChinaLayout = (LinearLayout) rootView.findViewById(R.id.setting_language_china_layout);
        languageChinaLayout.setOnClickListener(this);

        languageChinaText = (TextView) rootView.findViewById(R.id.temp_language_china_text);
        languageChinaImage = (ImageView) rootView.findViewById(R.id.temp_language_china_seleted_image);

        cancleText = (TextView) rootView.findViewById(R.id.dialog_cancle_button);
        cancleText.setOnClickListener(this);
        okText = (TextView) rootView.findViewById(R.id.dialog_ok_button);
        okText.setOnClickListener(this);
        selectIndex = AppSettingsManager.Companion.getLanguageIndex(mContext);
        // Applied after all views are found, because changeUi styles both rows.
        changeUi(selectIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancle_button:
                mDialog.dismiss();
                break;
            case R.id.dialog_ok_button:
                // The sheet is dismissed first. The check reads the stored index, so choosing the
                // current language again does nothing more.
                mDialog.dismiss();
                if (AppSettingsManager.Companion.getLanguageIndex(mContext) != selectIndex) {
                    // The context must be a BaseActivity. It is finished and SettingMainActivity
                    // is started, so the settings screen is created again after the index is
                    // saved.
                    AppSettingsManager.Companion.putLanguageIndex(mContext, selectIndex);
                    ((BaseActivity) mContext).finish();
                    Intent intent = new Intent(mContext, SettingMainActivity.class);
                    mContext.startActivity(intent);
                }
                break;
            case R.id.setting_language_china_layout:
                // Tapping the row that is already selected is ignored, so changeUi runs only on a
                // change.
                if (selectIndex != 0) {
                    selectIndex = 0;
                    changeUi(selectIndex);
                }
                break;

            case R.id.setting_language_en_layout:
                if (selectIndex != 1) {
                    selectIndex = 1;
                    changeUi(selectIndex);
                }
                break;
        }
    }

    /**
     * Each row is styled by comparing index with the other row's value, so for index 0 or 1
     * exactly one row looks selected: white background, larger black text and its image visible.
     * For index 0, the first branch makes the system row unselected and the second makes the
     * Chinese row selected.
     */
    private void changeUi(int index) {
        if (index == 0) {
            languageSystemLayout.setBackgroundResource(R.color.setting_dialog_backgroud);
            languageSystemText.setTextColor(textColor);
            languageSystemText.setTextSize(textUnSelectSize);
            languageSystemImage.setVisibility(View.INVISIBLE);
        } else {
            languageSystemLayout.setBackgroundResource(R.color.white);
            languageSystemText.setTextColor(0xff000000);
            languageSystemText.setTextSize(textSelectSize);
            languageSystemImage.setVisibility(View.VISIBLE);
        }
        if (index == 1) {
            languageChinaLayout.setBackgroundResource(R.color.setting_dialog_backgroud);
            languageChinaText.setTextColor(textColor);
            languageChinaText.setTextSize(textUnSelectSize);
            languageChinaImage.setVisibility(View.INVISIBLE);
        } else {
            languageChinaLayout.setBackgroundResource(R.color.white);
            languageChinaText.setTextColor(0xff000000);
            languageChinaText.setTextSize(textSelectSize);
            languageChinaImage.setVisibility(View.VISIBLE);
        }
    }
}
