/*
 * Presents an evenly spaced float range as wheel items, each formatted as text with two decimals
 * in the default locale; indexes outside the range yield an empty string.
 */
package com.contrarywind.adapter;

import android.content.Context;

/**
 * 数字滚轮适配器
 */
public class FloatNumericWheelAdapter<T> implements WheelAdapter {

    private float minValue;
    private float maxValue;
    private float floatGap;

    public FloatNumericWheelAdapter(Context context, float minValue, float maxValue, float floatGap) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.floatGap = floatGap;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return String.format("%.2f", minValue + index * floatGap);
        }
        return "";
    }

    @Override
    public int getItemsCount() {
        // The count truncates span divided by step, so min 0, max 1, gap 0.25 gives 4 items,
        // "0.00" to "0.75".
        return (int) ((maxValue - minValue) / floatGap);
    }

    @Override
    public int indexOf(Object o) {
        return 0;
    }

}
