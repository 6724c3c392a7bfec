/*
 * Blends each RGB channel linearly from start to end by a fraction and packs the result as an
 * opaque color.
 */
package com.selvino.mobileir.mobileirparts.view.switchcolorview;

import android.graphics.Color;

public class CalcRGB {

    /**
     * 计算两个两个颜色的过渡色，RGB颜色过渡
     * @param start 开始RGB
     * @param end 结束RGB
     * @param slidePercent 当前滑动距离和滑动总距离的比
     * @return 过渡色彩
     */
    public static int calcRgb(RGB start, RGB end, float slidePercent) {
        // Each channel moves toward end by the fraction, truncated toward zero; e.g. start 40, end
        // 240, fraction 0.5 gives 140.
        int r = (start.getColorR() + (int) (slidePercent * (end.getColorR() -start.getColorR())));
        int g = (start.getColorG() + (int) (slidePercent * (end.getColorG() -start.getColorG())));
        int b = (start.getColorB() + (int) (slidePercent * (end.getColorB() -start.getColorB())));
        return Color.argb(0xff, r, g, b);
    }

}
