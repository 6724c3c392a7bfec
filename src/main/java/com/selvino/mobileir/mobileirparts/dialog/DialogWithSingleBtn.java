/*
 * Builds and shows a one-button alert with a title, a message and a button label, then dismisses
 * itself after an optional callback runs on the button tap. All text is fixed at construction.
 * Each showDialog call creates a new AlertDialog from the dialog_with_single_button layout.
 */
package com.selvino.mobileir.mobileirparts.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvino.mobileir.mobileirparts.R;

/**
 *  只有一个按钮的dialog
 */
public class DialogWithSingleBtn {

    private Context context = null;
    private String title = null;
    private String content = null;
    private String btnStr = null;

    public DialogWithSingleBtn(Context context, String title, String content, String btnStr) {
        this.context = context;
        this.title = title;
        this.content = content;
        this.btnStr = btnStr;
    }

    /**
     * The dialog is shown before setContentView so that the fixed layout replaces the default
     * AlertDialog content. A touch outside does not close it.
     */
    public void showDialog(final DialogWithSingleBtnInterface dialogWithSingleBtnInterface){
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);

        Window window = alertDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_animation_style);
        // 设置窗口的内容页面
        window.setContentView(R.layout.dialog_with_single_button);

        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is the dialog_width dimension converted to pixels by getDimensionPixelOffset,
        // which truncates any fraction.
        lp.width = context.getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        window.setAttributes(lp);

        TextView dialogTitle = window.findViewById(R.id.dialog_title);
        dialogTitle.setText(title);

        TextView dialogContent = window.findViewById(R.id.dialog_message);
        dialogContent.setText(content);

        TextView dialogBtn = window.findViewById(R.id.dialog_ok);
        dialogBtn.setText(btnStr);
        // 为确认按钮添加事件
        dialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismissal, and a null interface simply skips it.
                if(dialogWithSingleBtnInterface != null){
                    dialogWithSingleBtnInterface.dialogWithSingleBtnOnClick();
                }
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    public interface DialogWithSingleBtnInterface{
        public void dialogWithSingleBtnOnClick();
    }

}
