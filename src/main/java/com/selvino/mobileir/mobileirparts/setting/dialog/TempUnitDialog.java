/*
 * Shows a bottom-sheet picker for the temperature unit, with three rows bound to indices 0, 1 and
 * 2. bindView reads the stored index from AppSettingsManager and highlights the matching row. Row
 * taps change only the local selectIndex and restyle through changeUi. The index is written back
 * to AppSettingsManager only when OK is pressed, so cancelling or tapping outside discards the
 * change.
 */
package com.selvino.mobileir.mobileirparts.setting.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager;

import me.shaohui.bottomdialog.BottomDialog;

public class TempUnitDialog implements View.OnClickListener, BottomDialog.ViewListener {

    private Context mContext;

    private LinearLayout unitCLayout, unitFLayout, unitKLayout; // 摄氏  华氏 开氏
    private TextView unitCText, unitFText, unitKText;
    private ImageView unitCImage, unitFImage, unitKImage;
    private TextView cancleText;
    private TextView okText;

    private BottomDialog mDialog;
    private int textColor;
    /**
     * Text size for the highlighted row.
     */
    private float textSelectSize;
    /**
     * Text size for rows that are not highlighted.
     */
    private float textUnSelectSize;

    /**
     * 0 is the C row, 1 is the K row and 2 is the F row. Index 1 maps to K even though F is listed
     * before K in the layouts.
     */
    private int selectIndex;

    public TempUnitDialog(Context context) {
        this.mContext = context;
        textColor = mContext.getResources().getColor(R.color.setting_text_clore);
        textSelectSize = 16;
        textUnSelectSize = 14;
    }

    public void showTempUnitDialog() {
        mDialog = BottomDialog.create(((FragmentActivity) mContext).getSupportFragmentManager());
        mDialog.setLayoutRes(R.layout.dialog_button_temp_unit)
                .setDimAmount(0.6f)
                .setCancelOutside(true)
                .show();
        mDialog.setViewListener(this);
    }


    @Override
    public void bindView(View view) {
        unitCLayout = view.findViewById(R.id.setting_temp_unit_c_layout);
        unitCLayout.setOnClickListener(this);
        unitCText = view.findViewById(R.id.temp_unit_c_text);
        unitCImage = view.findViewById(R.id.temp_unit_c_seleted_image);
        unitFLayout = view.findViewById(R.id.setting_temp_unit_f_layout);
        unitFLayout.setOnClickListener(this);
        unitFText = view.findViewById(R.id.temp_unit_f_text);
        unitFImage = view.findViewById(R.id.temp_unit_f_seleted_image);
        unitKLayout = view.findViewById(R.id.setting_temp_unit_k_layout);
        unitKLayout.setOnClickListener(this);
        unitKText = view.findViewById(R.id.temp_unit_k_text);
        unitKImage = view.findViewById(R.id.temp_unit_k_seleted_image);
        cancleText = view.findViewById(R.id.dialog_cancle_button);
        cancleText.setOnClickListener(this);
        okText = view.findViewById(R.id.dialog_ok_button);
        okText.setOnClickListener(this);

        // The persisted index seeds the selection each time the sheet is bound, so an unconfirmed
        // earlier pick never carries over.
        selectIndex = AppSettingsManager.Companion.getTempUnitIndex(mContext);
        changeUi(selectIndex);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_cancle_button:
                mDialog.dismiss();
                break;
            case R.id.dialog_ok_button:
                // The index is persisted before dismissal; it is the only write to settings in
                // this dialog.
                AppSettingsManager.Companion.putTempUnitIndex(mContext, selectIndex);
                mDialog.dismiss();
                break;
            case R.id.setting_temp_unit_c_layout:
                // The rows are restyled only when the selection actually changes.
                if (selectIndex != 0) {
                    selectIndex = 0;
                    changeUi(selectIndex);
                }
                break;
            case R.id.setting_temp_unit_k_layout:
                if (selectIndex != 1) {
                    selectIndex = 1;
                    changeUi(selectIndex);
                }
                break;
            case R.id.setting_temp_unit_f_layout:
                if (selectIndex != 2) {
                    selectIndex = 2;
                    changeUi(selectIndex);
                }
                break;
        }
    }

    /**
     * Each of the three rows is tested on its own. For example, temp 2 leaves C and K with the
     * dialog background, textColor, size 14 and a hidden image, and gives F a white background,
     * black text, size 16 and a visible image. A value outside 0 to 2 highlights no row.
     */
    private void changeUi(int temp) {
        if (temp == 0) {
            unitCLayout.setBackgroundResource(R.color.white);
            unitCText.setTextColor(Color.BLACK);
            unitCText.setTextSize(textSelectSize);
            unitCImage.setVisibility(View.VISIBLE);
        } else {
            unitCLayout.setBackgroundResource(R.color.setting_dialog_backgroud);
            unitCText.setTextColor(textColor);
            unitCText.setTextSize(textUnSelectSize);
            unitCImage.setVisibility(View.INVISIBLE);
        }
        if (temp == 1) {
            unitKLayout.setBackgroundResource(R.color.white);
            unitKText.setTextColor(Color.BLACK);
            unitKText.setTextSize(textSelectSize);
            unitKImage.setVisibility(View.VISIBLE);
        } else {
            unitKLayout.setBackgroundResource(R.color.setting_dialog_backgroud);
            unitKText.setTextColor(textColor);
            unitKText.setTextSize(textUnSelectSize);
            unitKImage.setVisibility(View.INVISIBLE);
        }
        if (temp == 2) {
            unitFLayout.setBackgroundResource(R.color.white);
            unitFText.setTextColor(Color.BLACK);
            unitFText.setTextSize(textSelectSize);
            unitFImage.setVisibility(View.VISIBLE);
        } else {
            unitFLayout.setBackgroundResource(R.color.setting_dialog_backgroud);
            unitFText.setTextColor(textColor);
            unitFText.setTextSize(textUnSelectSize);
            unitFImage.setVisibility(View.INVISIBLE);
        }
    }


}
