/*
 * Fades a single view in, out, or briefly in and then out, using three view animations built once
 * in the constructor. A shared isFinish flag lets only one animation run at a time. Each start
 * method does nothing unless the flag is true, clears it before starting, and every end listener
 * sets it back. These animations do not keep their final alpha, so the end listeners set the
 * view's visibility to match the finished fade.
 */
package com.selvino.mobileir.mobileirparts.animation;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class GuideAlphaAnimation {
    private Animation mDisplay;
    private Animation mDismiss;
    private Animation mDisPlayAndMiss;
    private View view;
    /**
     * Starts true so that the first start call is accepted.
     */
    private boolean isFinish = true;
    private Handler mHandler;
    public GuideAlphaAnimation(View view, Handler handler) {
        mHandler = handler;
        this.view = view;
        mDisplay = new AlphaAnimation(0, 1.0f);
        mDisplay.setDuration(200);

        mDismiss = new AlphaAnimation(1, 0.0f);
        mDismiss.setDuration(200);
        mDisplay.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (GuideAlphaAnimation.this.view != null){
                    GuideAlphaAnimation.this.view.setVisibility(View.VISIBLE);

                }
                isFinish = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mDismiss.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (GuideAlphaAnimation.this.view != null){
                    GuideAlphaAnimation.this.view.setVisibility(View.INVISIBLE);
                }
                isFinish = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Fades from 0 to half opacity over 100 ms. Its end listener then chains the 200 ms
        // dismiss fade, which starts again from full opacity, so the whole sequence lasts about
        // 300 ms.
        mDisPlayAndMiss  = new AlphaAnimation(0, 0.5f);
        mDisPlayAndMiss.setDuration(100);
        mDisPlayAndMiss.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Must be reset first, otherwise startDismissAnimation() would be ignored
                isFinish = true;
                if (GuideAlphaAnimation.this.view != null){
                    startDismissAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void startDisplayAnimation(){
        if (isFinish){
            isFinish = false;
            view.clearAnimation();
            view.startAnimation(mDisplay);
        }
    }

    public void startDismissAnimation(){
        if (isFinish){
            isFinish = false;
            view.clearAnimation();
            view.startAnimation(mDismiss);
        }
    }

    public void startDisplayAndDismissAnimation(){
        if (isFinish){
            isFinish = false;
            // The flag is cleared now, but the animation starts only when the handler runs the
            // task, so calls made in between are also ignored.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.clearAnimation();
                    view.startAnimation(mDisPlayAndMiss);
                }
            });

        }
    }
}
