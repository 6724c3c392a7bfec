/*
 * Feeds a wheel widget one image per entry of an int array of drawable resource IDs, each passed
 * to setImageResource. getItemsCount reports the array length, or 0 when the array is null.
 * getItem reuses a given convertView, or inflates the item layout when none is given, and then
 * sets the image for that index.
 */
package com.selvino.mobileir.mobileirparts.setting.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.imagewheel.adapters.AbstractWheelAdapter;
import com.selvino.mobileir.mobileirparts.R;

public class ColorWheelAdapter extends AbstractWheelAdapter {

    private Context mContext;
    private int[] mColorList;

    public ColorWheelAdapter(Context context, int[] colorList) {
        mContext = context;
        mColorList = colorList;
    }

    @Override
    public int getItemsCount() {
        return mColorList == null ? 0 : mColorList.length;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        int imgResId = mColorList[index];
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.color_wheel_item, null);
        }
        ((ImageView) convertView.findViewById(R.id.color_img)).setImageResource(imgResId);
        return convertView;
    }

}
