/*
 * Scene picker screen with three tiles (default, camera and night) that shows and changes the
 * app-wide scene type 0, 1 or 2 held in MainApp. onCreate styles the system bars, looks up the
 * views, highlights the tile matching the stored type and then wires up the clicks. Tapping a tile
 * highlights it, saves its type to MainApp, opens RealTimeVideoActivity and closes this screen;
 * the back icon just closes it. Each of the three choose methods repaints all three tiles, so
 * exactly one tile looks selected.
 */
package com.selvino.mobileir.mobileirparts.sensechoose.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvino.mobileir.mobileirparts.MainApp;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.base.BaseActivity;
import com.selvino.mobileir.mobileirparts.home.activity.RealTimeVideoActivity;
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils;

public class SenseActivity extends BaseActivity {

    private ImageView backClickImageView;

    private RelativeLayout defaultChoose;
    private RelativeLayout camera;
    private RelativeLayout night;

    private ImageView pic_default;
    private ImageView camera01;
    private ImageView night01;

    private TextView text_image_default;
    private TextView text_camera01;
    private TextView text_night01;

    /**
     * Copy of MainApp's scene type, read once in onCreate; later choices are written straight to
     * MainApp, not to this field.
     */
    private int senceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sense);
        // setNavigationBarColor exists only from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //设置导航栏颜色
            window.setNavigationBarColor(Color.parseColor("#000000"));
        }
        // Screens with a notch keep the status bar and set it up once the layout exists; other
        // screens hide it.
        if (judgeNotchUtils.hasNotchScreen(SenseActivity.this)) {
            changeStatusBarTextImgColor(true);
            //布局完成后初始化状态栏，只执行一次
            getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    initStatusBar();
                    // The listener removes itself so initStatusBar runs only once, even though
                    // layout changes would otherwise keep triggering it.
                    getWindow().getDecorView().removeOnLayoutChangeListener(this);
                }
            });
        } else {
            hideStatusBar();
        }
        backClickImageView = findViewById(R.id.album_back);
        defaultChoose = findViewById(R.id.default_choose);
        camera = findViewById(R.id.camera);
        night = findViewById(R.id.night);
        pic_default = findViewById(R.id.pic_default);
        camera01 = findViewById(R.id.camera01);
        night01 = findViewById(R.id.night01);
        text_image_default = findViewById(R.id.text_pic_default);
        text_camera01 = findViewById(R.id.text_camera01);
        text_night01 = findViewById(R.id.text_night01);
        // Only the values 1 and 2 repaint the tiles; 0 or any other value leaves the layout as
        // inflated, so the default tile's look then comes from the XML.
        senceType = MainApp.Companion.getSenceType();
        if (senceType == 1) {
            chooseCamera();
        } else if (senceType == 2) {
            chooseNight();
        }
        // Listeners are attached only after all the view lookups above, because every click
        // handler uses those fields.
        setListener();
    }


    private void setListener() {
        backClickImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the screen without changing the stored scene type.
                finish();
            }
        });
        defaultChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tile handler runs in the same order: repaint, build the intent with
                // account_conflict set to false, store the new type in MainApp before starting
                // RealTimeVideoActivity, then finish so that pressing back does not return to this
                // picker.
                chooseDefault();
                Intent mIntent = new Intent();
                mIntent.setClass(SenseActivity.this, RealTimeVideoActivity.class);
                mIntent.putExtra("account_conflict", false);
                MainApp.Companion.setSenceType(0);
                startActivity(mIntent);
                finish();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseCamera();
                Intent mIntent = new Intent();
                mIntent.setClass(SenseActivity.this, RealTimeVideoActivity.class);
                mIntent.putExtra("account_conflict", false);
                MainApp.Companion.setSenceType(1);
                startActivity(mIntent);
                finish();
            }
        });
        night.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseNight();
                Intent mIntent = new Intent();
                mIntent.setClass(SenseActivity.this, RealTimeVideoActivity.class);
                mIntent.putExtra("account_conflict", false);
                MainApp.Companion.setSenceType(2);
                startActivity(mIntent);
                finish();
            }
        });
    }

    /**
     * The selected tile gets the mi_yellow background and white text; the other two get
     * sence_color and sence_default_color. The default tile's icon is default_choose when selected
     * and default_choose01 otherwise, while camera and night use camera/night when selected and
     * camera01/night01 otherwise.
     */
    private void chooseDefault() {
        defaultChoose.setBackgroundResource(R.color.mi_yellow);
        camera.setBackgroundResource(R.color.sence_color);
        night.setBackgroundResource(R.color.sence_color);
        camera01.setImageResource(R.drawable.camera01);
        night01.setImageResource(R.drawable.night01);
        pic_default.setImageResource(R.drawable.default_choose);
        text_image_default.setTextColor(getResources().getColor(R.color.white));
        text_night01.setTextColor(getResources().getColor(R.color.sence_default_color));
        text_camera01.setTextColor(getResources().getColor(R.color.sence_default_color));
    }

    /**
     * Mirrors chooseDefault with the camera tile selected; adding a tile means updating all three
     * choose methods so that only one tile stays highlighted.
     */
    private void chooseCamera() {
        defaultChoose.setBackgroundResource(R.color.sence_color);
        camera.setBackgroundResource(R.color.mi_yellow);
        night.setBackgroundResource(R.color.sence_color);
        camera01.setImageResource(R.drawable.camera);
        night01.setImageResource(R.drawable.night01);
        pic_default.setImageResource(R.drawable.default_choose01);
        text_image_default.setTextColor(getResources().getColor(R.color.sence_default_color));
        text_night01.setTextColor(getResources().getColor(R.color.sence_default_color));
        text_camera01.setTextColor(getResources().getColor(R.color.white));
    }

    private void chooseNight() {
        defaultChoose.setBackgroundResource(R.color.sence_color);
        camera.setBackgroundResource(R.color.sence_color);
        night.setBackgroundResource(R.color.mi_yellow);
        camera01.setImageResource(R.drawable.camera01);
        night01.setImageResource(R.drawable.night);
        pic_default.setImageResource(R.drawable.default_choose01);
        text_image_default.setTextColor(getResources().getColor(R.color.sence_default_color));
        text_night01.setTextColor(getResources().getColor(R.color.white));
        text_camera01.setTextColor(getResources().getColor(R.color.sence_default_color));
    }
}
