/*
 * A transparent-styled BaseDialog whose subclasses fill wheel data and then build the wheel views
 * when the dialog is created.
 */
package com.selvino.mobileir.mobileirparts.dialog;

import android.content.Context;

import com.selvino.mobileir.mobileirparts.R;

public abstract class BaseWheelViewDialog<T> extends BaseDialog {

    protected Context mContext;

    public BaseWheelViewDialog(Context context, int layoutId) {
        super(context, R.style.dialog_bg_transparent, layoutId);
        this.mContext = context;
    }

    @Override
    public void initView() {
        // Data is initialized before the views, so initWheelView can rely on what initWheelData
        // prepared.
        super.initView();
        initWheelData();
        initWheelView();
    }

    public abstract void initWheelData();

    public abstract void initWheelView();

}
