/*
 * Shows a fixed-width AlertDialog with the download layout, a cloud image and a downloading
 * message, until dismiss is called.
 */
package com.selvino.mobileir.mobileirparts.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvino.mobileir.mobileirparts.R;

public class DialogDownload {

    private AlertDialog alertDialog;
    private Context context;
    private ImageView titleImageView;
    private TextView contentTextView;
    public DialogDownload(Context context) {
        this.context = context;
    }
    public void show(){
        // Each call builds a new AlertDialog and replaces the reference, so dismiss only closes
        // the most recent one.
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_animation_style);
        window.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_download,null));
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//解决对话框不能弹出键盘的问题
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width comes from the dialog_width dimension, so the dialog keeps the same size as the
        // other dialogs that use it.
        lp.width = context.getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        window.setAttributes(lp);
        titleImageView = (ImageView) window.findViewById(R.id.dialog_download);
        contentTextView = (TextView) window.findViewById(R.id.text_dialog_download);
        titleImageView.setImageResource(R.drawable.pic_cloud);
        contentTextView.setText(R.string.is_downloading);
    }
    /**
     * Does nothing if show was never called or the dialog is already gone.
     */
    public void dismiss(){
        if (alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
    }
}
