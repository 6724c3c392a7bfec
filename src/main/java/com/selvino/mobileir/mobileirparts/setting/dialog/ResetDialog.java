/*
 * Builds a factory-reset confirmation AlertDialog as soon as the object is constructed, then
 * positions and optionally rotates it when shown. Confirming clears stored preferences and blanks
 * the saved passwords. It then stops the OSS service if one exists and resets app settings. When
 * the stored language index is non-zero, it also finishes the current activity, opens
 * SettingMainActivity and posts a language-change event. Finally it relaunches the app's launch
 * activity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.selvino.mobileir.mobileirparts.setting.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvino.mobileir.mobileirparts.MainApp;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.base.BaseActivity;
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil;
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager;
import com.selvino.mobileir.mobileirparts.setting.SettingMainActivity;
import com.selvino.mobileir.mobileirparts.utils.OtherUtils;
import com.selvino.mobileir.mobileirparts.utils.RxBus;
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils;
import com.selvino.mobileir.mobileirparts.yun.OSSService;

public class ResetDialog implements View.OnClickListener {

    private AlertDialog alertDialog;
    private Context mContext;

    private TextView okBtn;
    private TextView cancelBtn;
    private TextView titleTextView;
    /**
     * The inflated content view is kept so the show variants can animate it.
     */
    private View view = null;

    public ResetDialog(Context context) {
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Inflated with no parent, because the AlertDialog supplies the container through setView.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_button_reset_facroty, null);
        alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        // Outside taps do not dismiss, so only the two buttons close the dialog.
        alertDialog.setCanceledOnTouchOutside(false);

        titleTextView = view.findViewById(R.id.tv_reset_title);
        cancelBtn = view.findViewById(R.id.dialog_cancle_button);
        okBtn = view.findViewById(R.id.dialog_ok_button);

        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        String title = context.getString(R.string.reset_factory_html);

        // The string resource holds HTML markup, which Html.fromHtml turns into styled text for
        // the title.
        titleTextView.setText(Html.fromHtml(title)); // 标题
    }

    public void showResetFactoryDialog() {
        if (alertDialog != null) {
            // The window is positioned only after show(), and only when the dialog was built.
            alertDialog.show();
            Window window = alertDialog.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            window.setGravity(Gravity.TOP);//设置弹出框显示在屏幕的顶部
            // With TOP gravity, y is an offset down from the top edge. On a 1920x1080 screen y is
            // 480 and the width is 756.
            wl.y = ScreenUtils.Companion.getScreenHeight(mContext) / 4;
            // 设置显示宽度为屏幕宽度的0.7倍
            wl.width = (int) (ScreenUtils.Companion.getScreenWidth(mContext) * 0.7f);
            window.setAttributes(wl);
        }
    }

    // index 为 3 时显示在底部并旋转 180 度
    public void showResetFactoryDialog(int index) {
        if (alertDialog != null) {
            alertDialog.show();
            Window window = alertDialog.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();

            // Index 3 rotates the content 180 degrees and anchors it to the bottom, where y
            // becomes an offset up from the bottom edge.
            if (index == 3) {
                OtherUtils.Companion.startRotateAnim(view, 0, 0, 180);
                window.setGravity(Gravity.BOTTOM);
            } else {
                // Every other index uses this rotation call and top anchoring.
                OtherUtils.Companion.startRotateAnim(view, 0, 270, 360);
                window.setGravity(Gravity.TOP);//设置弹出框显示在屏幕的顶部
            }

            wl.y = ScreenUtils.Companion.getScreenHeight(mContext) / 4;
            // 设置显示宽度为屏幕宽度的0.7倍
            wl.width = (int) (ScreenUtils.Companion.getScreenWidth(mContext) * 0.7f);
            window.setAttributes(wl);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_cancle_button:
                alertDialog.dismiss();
                break;
            case R.id.dialog_ok_button:
                submitClick();
                break;
        }
    }

    private void submitClick() {
        // The dialog is dismissed and the success toast shown before any state is cleared.
        alertDialog.dismiss();
        OtherUtils.Companion.showToastShort(R.string.reset_factory_succ, mContext);
        SharePreferenceUtil.clean(MainApp.getContext());
        // After the whole preference store is cleared, both saved passwords are also written as
        // empty strings.
        SharePreferenceUtil.setLoginEmailPassword(MainApp.getContext(), "");
        SharePreferenceUtil.setLoginPhonePassword(MainApp.getContext(), "");
        // The OSS instance is torn down only if it was ever created.
        if (OSSService.inst != null) {
            OSSService.inst.onDestroy();
        }
        // The context must be a BaseActivity here: that activity is finished, SettingMainActivity
        // is started, and RXBUS_CHANGE_LAUNAGE is posted with value 1.
        if (AppSettingsManager.Companion.getLanguageIndex(mContext) != 0) { // 此时是英文
            ((BaseActivity) mContext).finish();
            Intent intent = new Intent(mContext, SettingMainActivity.class);
            mContext.startActivity(intent);
            RxBus.get().post("RXBUS_CHANGE_LAUNAGE", 1);
        }
        // App settings are reset on both branches, just before the relaunch.
        AppSettingsManager.Companion.resetSharePrefrence(mContext);
        restartApplication();
    }

    private void restartApplication() {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        // CLEAR_TOP removes activities above the launch activity if it is already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

}
