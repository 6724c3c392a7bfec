/*
 * Presents a run of consecutive integers as wheel items in text form; indexes outside the run
 * yield an empty string.
 */
package com.contrarywind.adapter;

import android.content.Context;

/**
 * 数字滚轮适配器
 */
public class NumberWheelAdapter<T> implements WheelAdapter {

    private int minValue;
    private int maxValue;

    public NumberWheelAdapter(Context context, int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return Integer.toString(minValue + index);
        }
        return "";
    }

    @Override
    public int getItemsCount() {
        // Both ends are included: min 1, max 12 gives 12 items, index 0 is "1" and index 11 is
        // "12".
        return maxValue - minValue + 1;
    }

    @Override
    public int indexOf(Object o) {
        return 0;
    }

}
