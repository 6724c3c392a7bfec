/*
 * A Dialog base class that optionally inflates a layout by resource id, then calls an overridable
 * initView hook. It also offers helpers that resize the window or offset it from the center.
 */
package com.selvino.mobileir.mobileirparts.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

@SuppressLint("InflateParams")
public class BaseDialog extends Dialog {

    public View view;
    private static final String TAG = "BaseDialog";
    private Context context;
    private int layoutId;

    public BaseDialog(Context context) {
        super(context);
        // A layoutId of 0 means onCreate inflates nothing, and the subclass must set its own
        // content.
        init(context, 0);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        init(context, 0);
    }

    public BaseDialog(Context context, int theme, int layoutId) {
        super(context, theme);
        init(context, layoutId);
    }

    private void init(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflation is deferred to onCreate, so the public view field stays null until the dialog
        // is first shown.
        if (layoutId != 0) {
            view = LayoutInflater.from(context).inflate(layoutId, null);
            setContentView(view);
        }
        // Runs after setContentView, so overrides can look up views in the inflated layout.
        initView();
    }

    public void setWidthHight(int width, int hight) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = width;
        layoutParams.height = hight;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Forces CENTER gravity, so x and y are pixel offsets from the screen center rather than
     * absolute coordinates.
     */
    public void setPostion(int x, int y) {
        Window win = getWindow();
        WindowManager.LayoutParams wl = win.getAttributes();
        win.setGravity(Gravity.CENTER);
        wl.x = x;
        wl.y = y;
        win.setAttributes(wl);
    }

    public void initView() {

    }
}
