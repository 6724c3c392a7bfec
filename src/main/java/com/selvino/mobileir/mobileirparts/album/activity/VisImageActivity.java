/*
 * Opens one saved photo full screen with zoom, from the path the starting intent gives, and
 * finishes when the back view is tapped.
 */
package com.selvino.mobileir.mobileirparts.album.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.bm.library.PhotoView;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.base.BaseActivity;
import com.selvino.mobileir.mobileirparts.utils.OtherUtils;

/**
 * Shows the visible-light photo saved with an infrared photo (extra "VIS_PATH"), zoomable, turned
 * like the album that opened it (extra "orientation": 3 upside down, 1 upright).
 */
public class VisImageActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vis_image);
        // Any value other than 3, a missing extra included, leaves the layout as it is.
        int orientation = getIntent().getIntExtra("orientation", 1);
        if (orientation == 3) {
            OtherUtils.Companion.startRotateAnim(findViewById(R.id.vis_image_parent), 0L, 0.0F, 180.0F);
        }
        PhotoView photoView = findViewById(R.id.vis_image);
        photoView.enable();
        // The whole file is decoded at full size; decodeFile gives null when the path can't be
        // read or decoded, and the view then stays empty.
        photoView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("VIS_PATH")));
        findViewById(R.id.vis_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
