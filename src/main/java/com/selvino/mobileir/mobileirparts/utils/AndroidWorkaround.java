/*
 * Keeps a view's height equal to the bottom edge of the window's visible area, for example
 * shrinking it when a soft keyboard covers the lower part of the window. assistActivity builds an
 * instance that is held only by the global layout listener it registers. Each layout pass
 * recomputes the edge and resizes the view when the edge has changed. Two static checks report a
 * navigation bar, one from system settings and one from the decor view's children.
 */
package com.selvino.mobileir.mobileirparts.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.reflect.Method;

/**
 * 布局变化时把指定View的高度调整为窗口可见区域的底边位置
 */
public class AndroidWorkaround {
    private View mChildOfContent;
    private int usableHeightPrevious;//布局变化之前，frameLayout的最大可用高度
    private ViewGroup.LayoutParams frameLayoutParams;//mChildOfContent对应的布局参数

    public static void assistActivity (View content){
        new AndroidWorkaround(content);
    }

    /**
     * 给Activity指定的根布局添加监听，当布局出现变化时进行调整
     * @param content Activity的根布局
     */
    private AndroidWorkaround(View content) {
        mChildOfContent = content;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = mChildOfContent.getLayoutParams();
    }

    /**
     * 可见区域高度变化时，调整mChildOfContent的高度
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();//变化后frameLayout的最大可用高度
        // Comparing with the previous value stops a loop, since requestLayout triggers another
        // global layout pass. usableHeightPrevious starts at 0, so the first pass with a non-zero
        // bottom always resizes.
        if (usableHeightNow != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();//重新设置布局，否则无法生效
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * 获取窗口可见区域的底边位置
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // This is a bottom coordinate, not a top-to-bottom height: a frame from 0 to 1100 and a
        // frame from 60 to 1100 both give 1100.
        return r.bottom;
    }

    /**
     * 判断Android手机是否有底栏导航栏
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 when the resource does not exist, which leaves the answer false.
        if (id > 0) {
            hasNavigationBar = resources.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // The property read by reflection overrides the resource: "1" gives false, "0" gives
            // true, and any other value or any exception keeps the resource result.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    // 判断底部虚拟导航键是否存在
    private static final String NAVIGATION = "navigationBarBackground";
    public static boolean isNavigationBarExist(@NonNull Activity activity) {
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                vp.getChildAt(i).getContext().getPackageName();
                // Children with NO_ID are skipped, because looking up the entry name of an id that
                // has no resource throws.
                if (vp.getChildAt(i).getId() != View.NO_ID && NAVIGATION.equals(activity.getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
                    return true;
                }
            }
        }
        return false;
    }
}
