/*
 * Shows two image choices in a screen-wide popup and forwards taps on them to a
 * SelectLogoListener. Tapping does not change either image. Callers show the chosen state through
 * the four chose and disChose methods, each of which swaps one image between its selected and
 * normal drawable.
 */
package com.selvino.mobileir.mobileirparts.analyser.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils;

public class SelectLogoPopupWindow extends PopupWindow {
    private ImageView choseAir;
    private ImageView choseGuide;
    private SelectLogoListener mSelectLogoListener;
    /**
     * Kept so that getContentView can return the inflated view directly.
     */
    private View contentView;

    public interface SelectLogoListener {
        void onAirItemClick();

        void onGuideItemClick();
    }

    /**
     * Replaces any earlier listener; passing null makes both taps do nothing.
     */
    public void setPaletteListener(SelectLogoListener listener) {
        mSelectLogoListener = listener;
    }

    public SelectLogoPopupWindow(Context context) {
        super();
        contentView = LayoutInflater.from(context).inflate(R.layout.guide_logo_select, null);
        this.setContentView(contentView);
        choseAir = contentView.findViewById(R.id.chose_air);
        choseGuide = contentView.findViewById(R.id.chose_guide);
        this.setWidth(ScreenUtils.Companion.getScreenWidth(context));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.dialog_animation_style);
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.black_50_color)));
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        contentView.setFocusableInTouchMode(true);
        // Any key-down, regardless of keyCode, dismisses the popup and is consumed; other key
        // actions pass through.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        // Clicks are only forwarded. The listener is read at click time, so it may be set after
        // construction.
        choseAir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectLogoListener != null) {
                    mSelectLogoListener.onAirItemClick();
                }
            }
        });
        choseGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectLogoListener != null) {
                    mSelectLogoListener.onGuideItemClick();
                }
            }
        });
    }

    /**
     * The four image setters are independent: selecting one choice does not reset the other, so
     * callers must call the matching disChose method themselves.
     */
    public void choseAir() {
        choseAir.setImageResource(R.drawable.chose_air_selected);
    }

    public void disChoseAir() {
        choseAir.setImageResource(R.drawable.chose_air_normal);
    }

    public void choseGuide() {
        choseGuide.setImageResource(R.drawable.chose_guide_selected);
    }

    public void disChoseGuide() {
        choseGuide.setImageResource(R.drawable.chose_guide_normal);
    }

    /**
     * Returns the view inflated in the constructor, the same one that was passed to
     * setContentView.
     */
    @Override
    public View getContentView() {
        return contentView;
    }

}
