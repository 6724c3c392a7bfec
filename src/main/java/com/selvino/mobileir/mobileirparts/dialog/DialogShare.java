/*
 * Shows a share dialog as wide as the screen, built from a layout the caller supplies, and sends
 * taps on its four share entries to a DialogNormalClickListener. Each show call creates a new
 * AlertDialog and inflates the layout into its window. It then looks up the title text and four
 * LinearLayout entries by id and binds them. The one-argument show always sits at the bottom,
 * while the flagged variant can sit at the top with a rotate animation. The view fields are only
 * assigned inside show, so setTitle needs an earlier show, and dismiss acts on the most recent
 * dialog.
 */
package com.selvino.mobileir.mobileirparts.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.utils.OtherUtils;
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils;

public class DialogShare {

    private Context context = null;
    private String title = null;
    private int layout;
    private TextView titleTextView = null;        //标题
    private LinearLayout shareWXpyq = null;
    private LinearLayout shareWX = null;
    private LinearLayout shareQq = null;
    private LinearLayout shareMore = null;
    private AlertDialog alertDialog;
    /**
     * Only stores the arguments and inflates nothing. The layout must contain views with ids
     * shareto, sharewxpyq, sharewx, shareqq and sharemore, or the casts and setText and listener
     * calls in show fail on null.
     */
    public DialogShare(String title, int layout, Context context) {
        this.title = title;
        this.context = context;
        this.layout = layout;
    }

    public void show(final DialogNormalClickListener dialogNormalClickListener, int flag) {

        // The dialog is shown before its window content is set, so the layout installed below
        // replaces the default AlertDialog content that is created when it first shows.
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);

        Window window = alertDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_animation_style);
        View view = LayoutInflater.from(context).inflate(layout, null);
        window.setContentView(view);
        // Clearing this flag lets the window receive the soft keyboard if the layout holds an
        // input field.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is set to the full screen width that ScreenUtils reports, so the sheet spans
        // edge to edge.
        lp.width = ScreenUtils.Companion.getScreenWidth(context);
        window.setAttributes(lp);
        // flag 3 pins the sheet to the top with one set of rotate arguments; every other value,
        // including 0, pins it to the bottom with a different set.
        if (flag == 3) {
            OtherUtils.Companion.startRotateAnim(view, 0, 0, 180);
            window.setGravity(Gravity.TOP);
        } else {
            OtherUtils.Companion.startRotateAnim(view, 0, 270, 360);
            window.setGravity(Gravity.BOTTOM);

        }
        // These lookups go through the window, so they only find views after setContentView above
        // has run.
        titleTextView = (TextView) window.findViewById(R.id.shareto);
        shareWXpyq = (LinearLayout) window.findViewById(R.id.sharewxpyq);
        shareWX = (LinearLayout) window.findViewById(R.id.sharewx);
        shareQq = (LinearLayout) window.findViewById(R.id.shareqq);
        shareMore = (LinearLayout) window.findViewById(R.id.sharemore);

        // Concatenating with an empty string turns a null title into the text null instead of
        // throwing.
        titleTextView.setText("" + title);
        // Each entry calls one listener method and leaves the dialog open, so the caller closes it
        // with dismiss.
        shareWXpyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNormalClickListener.onDialogNormalshareWXpyqBtnClick();
            }
        });

        shareQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNormalClickListener.onDialogNormalshareQqBtnClick();
            }
        });
        shareWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNormalClickListener.onDialogNormalshareWXBtnClick();
            }
        });
        shareMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNormalClickListener.onDialogNormalshareMoreBtnClick();
            }
        });
    }

    /**
     * Works like the flagged show, but always aligns to the bottom and runs no rotate animation. A
     * second show replaces alertDialog, so dismiss then only reaches the newest dialog.
     */
    public void show(final DialogNormalClickListener dialogNormalClickListener) {

        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);

        Window window = alertDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_animation_style);
        // 设置窗口的内容
        window.setContentView(LayoutInflater.from(context).inflate(layout, null));
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.Companion.getScreenWidth(context);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);

        titleTextView = (TextView) window.findViewById(R.id.shareto);
        shareWXpyq = (LinearLayout) window.findViewById(R.id.sharewxpyq);
        shareWX = (LinearLayout) window.findViewById(R.id.sharewx);
        shareQq = (LinearLayout) window.findViewById(R.id.shareqq);
        shareMore = (LinearLayout) window.findViewById(R.id.sharemore);


        titleTextView.setText("" + title);
        shareWXpyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNormalClickListener.onDialogNormalshareWXpyqBtnClick();
            }
        });

        shareQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNormalClickListener.onDialogNormalshareQqBtnClick();
            }
        });
        shareWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNormalClickListener.onDialogNormalshareWXBtnClick();
            }
        });
        shareMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNormalClickListener.onDialogNormalshareMoreBtnClick();
            }
        });
    }

    /**
     * Does nothing before the first show or once the dialog is no longer showing.
     */
    public void dismiss() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * Requires an earlier show, because titleTextView stays null until show assigns it.
     */
    public void setTitle(String title) {
        this.title = title;
        titleTextView.setText("" + title);
    }

    /**
     * Has one callback per share entry, each invoked from that entry's click handler.
     */
    public interface DialogNormalClickListener {

        void onDialogNormalshareWXpyqBtnClick();

        void onDialogNormalshareQqBtnClick();

        void onDialogNormalshareWXBtnClick();

        void onDialogNormalshareMoreBtnClick();
    }

}
