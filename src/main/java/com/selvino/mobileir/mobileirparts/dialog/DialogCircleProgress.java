/*
 * A non-cancelable, centered progress dialog showing the given text. Outside touches and the
 * cancel path are disabled, but the back key still dismisses it.
 */
package com.selvino.mobileir.mobileirparts.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.selvino.mobileir.mobileirparts.R;

public class DialogCircleProgress extends Dialog {

    public DialogCircleProgress(Context context, String content) {
        this(context, R.style.CircleProgressDialog, content);
    }

    public DialogCircleProgress(Context context, int style, String content) {
        super(context, style);
        setContentView(R.layout.dialog_circle_progress);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Gravity is written straight into the window attributes, which works here because the
        // constructor runs before the window is first shown.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        TextView textView = (TextView) findViewById(R.id.tv_dialog_circle_progress);
        // The null check lets layouts without the text view still work and just show no message.
        if (textView != null) {
            textView.setText(content);
        }
    }

    /**
     * Empty override, so focus changes trigger none of Dialog's default handling.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses directly, so setCancelable(false) does not stop the user from closing it.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
