/*
 * Modal notice built on an AlertDialog with a custom layout. Its body joins a clickable span,
 * which opens ServiceInfoActivity, with a plain follow-on string. The caller passes a
 * FirstLoadTipsDialogClickListener when showing the dialog. The buttons only report clicks and
 * record whether the activity should finish; the caller closes the dialog with dismiss(), and the
 * dismiss listener then reports that flag.
 */
package com.selvino.mobileir.mobileirparts.setting.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.setting.ServiceInfoActivity;
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils;

public class FirstLoadTipsDialog implements View.OnClickListener {

    private Context mContext;

    private AlertDialog alertDialog;

    private TextView titleTextView;
    private TextView contentTextView;
    private TextView cancelBtn;
    private TextView okBtn;
    private View view = null;
    private FirstLoadTipsDialog.FirstLoadTipsDialogClickListener dialogClickListener = null;

    /**
     * Defaults to true, so any dismissal not preceded by the OK button reports that the activity
     * should finish.
     */
    private boolean isFinishActivity = true;

    public FirstLoadTipsDialog(Context mContext) {
        init(mContext);
    }

    private void init(Context context) {
        this.mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_first_load_tips, null);
        alertDialog = new AlertDialog.Builder(context).setView(view).create();
        // Touching outside does not close the dialog, so the flag is always set by a button or by
        // code.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // dialogClickListener is set only in showResetFactoryDialog, so the dialog must be
                // shown through that method before it can be dismissed.
                dialogClickListener.onDialogDismissClick(isFinishActivity);
            }
        });
        titleTextView = (TextView) view.findViewById(R.id.tv_title);
        contentTextView = (TextView) view.findViewById(R.id.tv_content);
        SpannableString msp = new SpannableString(this.mContext.getResources().getString(R.string.first_load_tip2));
        // The span covers the whole first string, making all of it a link tinted with
        // colorPrimary.
        msp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mContext.startActivity(new Intent(mContext, ServiceInfoActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.colorPrimary));
            }
        }, 0, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString msp2 = new SpannableString(this.mContext.getResources().getString(R.string.first_load_tip3));
        contentTextView.append(msp);
        contentTextView.append(msp2);
        contentTextView.setHighlightColor(mContext.getResources().getColor(R.color.transparent));
        // LinkMovementMethod routes taps to the ClickableSpan, and the transparent highlight hides
        // the tap background.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());

        cancelBtn = (TextView) view.findViewById(R.id.dialog_cancle_button);
        okBtn = (TextView) view.findViewById(R.id.dialog_ok_button);
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
    }

    public void showResetFactoryDialog(FirstLoadTipsDialog.FirstLoadTipsDialogClickListener dialogClickListener) {
        if (alertDialog == null) {
            return;
        }
        this.dialogClickListener = dialogClickListener;
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window is placed after show(). On a 1080 by 1920 screen, the dialog sits 480 px
        // below the top and is 864 px wide.
        window.setGravity(Gravity.TOP);
        params.y = ScreenUtils.Companion.getScreenHeight(mContext) / 4;
        params.width = (int) (ScreenUtils.Companion.getScreenWidth(mContext) * 0.8f);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancle_button:
                // Neither button dismisses the dialog; the listener decides what happens. The flag
                // set here is the value onDialogDismissClick later receives.
                isFinishActivity = true;
                dialogClickListener.onDialogCancelBtnClick();
                break;
            case R.id.dialog_ok_button:
                isFinishActivity = false;
                dialogClickListener.onDialogOkBtnClick();
                break;
        }
    }

    /**
     * Does nothing if the dialog is not showing, so calls after the first have no effect.
     */
    public void dismiss() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public interface FirstLoadTipsDialogClickListener {

        void onDialogCancelBtnClick();

        void onDialogOkBtnClick();

        void onDialogDismissClick(boolean isFinishActivity);
    }
}
