/*
 * A confirm/cancel dialog that shows a custom layout in a fresh AlertDialog on each show call. The
 * layout must contain the title and the two button ids looked up there. The listener gets both
 * clicks: cancel also closes the dialog, while OK leaves closing to the caller through dismiss.
 * The second show overload adds a rotation animation and top or bottom placement.
 */
package com.selvino.mobileir.mobileirparts.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.utils.OtherUtils;
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils;

public class DialogAbandonChange {

    private AlertDialog alertDialog;
    private Context context;
    private String title;
    private TextView titleTextView;
    private TextView cancelBtn;
    private TextView okBtn;
    private int layout;
    private int gravity;
    private int yLocation;
    public DialogAbandonChange(String title, int layout, Context context) {
        this.title = title;
        this.context = context;
        this.layout = layout;
    }
    /**
     * gravity and yLocation are used only when yLocation is nonzero; with the three-argument
     * constructor both stay 0.
     */
    public DialogAbandonChange(String title, int layout, Context context, int gravity, int yLocation) {
        this.title = title;
        this.context = context;
        this.layout = layout;
        this.gravity = gravity;
        this.yLocation = yLocation;
    }
    public void show(final DialogNormalClickListener dialogNormalClickListener){
        alertDialog = new AlertDialog.Builder(context).create();
        // The window is customized after show(), because the AlertDialog installs its own content
        // when first shown and would replace the custom view set earlier.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_animation_style);
        window.setContentView(LayoutInflater.from(context).inflate(layout,null));
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//解决对话框不能弹出键盘的问题
        WindowManager.LayoutParams lp = window.getAttributes();
        // yLocation only acts as a switch here; the offset is a quarter of the screen height, so a
        // 1920 px screen gives y = 480 under the stored gravity.
        if (yLocation != 0){
            lp.gravity = gravity;
            lp.y = ScreenUtils.Companion.getScreenHeight(context)/4;
        }
        lp.width = context.getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        window.setAttributes(lp);
        titleTextView = window.findViewById(R.id.tv_title_dialog_normal);
        cancelBtn = window.findViewById(R.id.btn_cancel_dialog_normal);
        okBtn = window.findViewById(R.id.btn_ok_dialog_normal);
        titleTextView.setText("" + title);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogNormalClickListener.onDialogNormalCancelBtnClick();
                // Only cancel dismisses; the OK handler leaves the dialog open.
                dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogNormalClickListener.onDialogNormalOkBtnClick();
            }
        });
    }
    public void show(final DialogNormalClickListener dialogNormalClickListener, int location){
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_animation_style);
        View view = LayoutInflater.from(context).inflate(layout,null);
        window.setContentView(view);
        // Location 3 rotates the view from 0 to 180 degrees and pins it to the bottom. Any other
        // value rotates from 270 to 360 degrees and pins it to the top.
        if(location == 3){
            OtherUtils.Companion.startRotateAnim(view,0L,0F,180F);
            window.setGravity(Gravity.BOTTOM);
        }else{
            OtherUtils.Companion.startRotateAnim(view,0L,270F,360F);
            window.setGravity(Gravity.TOP);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//解决对话框不能弹出键盘的问题
        WindowManager.LayoutParams lp = window.getAttributes();
        // Unlike the one-argument show, yLocation is the offset itself here, and the stored
        // gravity is not applied.
        if (yLocation != 0){
            lp.y = yLocation;
        }
        lp.width = context.getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        window.setAttributes(lp);
        titleTextView = (TextView)window.findViewById(R.id.tv_title_dialog_normal);
        cancelBtn = (TextView)window.findViewById(R.id.btn_cancel_dialog_normal);
        okBtn = (TextView)window.findViewById(R.id.btn_ok_dialog_normal);
        titleTextView.setText("" + title);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogNormalClickListener.onDialogNormalCancelBtnClick();
                dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogNormalClickListener.onDialogNormalOkBtnClick();
            }
        });
    }
    /**
     * Safe to call before show or repeatedly, since it checks for a live, showing dialog.
     */
    public void dismiss(){
        if (alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
    }
    public boolean isShowing(){
        if (alertDialog != null){
            return alertDialog.isShowing();
        }
        return false;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Must be called after show, because titleTextView is only assigned there.
     */
    public void setTitle(String title) {
        this.title = title;
        titleTextView.setText(""+title);
    }

    /**
     * Callbacks for the OK and cancel buttons.
     */
    public interface DialogNormalClickListener{
        void onDialogNormalOkBtnClick();
        void onDialogNormalCancelBtnClick();
    }

}
