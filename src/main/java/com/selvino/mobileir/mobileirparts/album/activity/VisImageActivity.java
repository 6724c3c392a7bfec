package com.selvino.mobileir.mobileirparts.album.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.base.BaseActivity;
import com.selvino.mobileir.mobileirparts.utils.OtherUtils;

import org.jetbrains.annotations.Nullable;

/**
 * Shows the visible-light photo taken with an infrared photo: the path comes in "VIS_PATH", the
 * screen is turned like the album screens by "orientation" (3: 180 degrees, 1: from 270 to 360).
 */
public class VisImageActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vis_image);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        }
        hideStatusBar();
        int orientation = getIntent().getIntExtra("orientation", 1);
        if (orientation == 3) {
            OtherUtils.Companion.startRotateAnim(findViewById(R.id.vis_image_parent), 0L, 0f, 180f);
        } else if (orientation == 1) {
            OtherUtils.Companion.startRotateAnim(findViewById(R.id.vis_image_parent), 0L, 270f, 360f);
        }
        ImageView visImage = findViewById(R.id.vis_image);
        ImageLoader.getInstance().displayImage("file://" + getIntent().getStringExtra("VIS_PATH"), visImage);
        findViewById(R.id.vis_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
