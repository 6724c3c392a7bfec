/*
 * Plays a local video file full screen, with playback controls and a back button. onCreate sets
 * the layout and navigation bar colour, then chooses status-bar handling by whether the screen has
 * a notch. It looks up the views and calls init, which reads the file path from the launching
 * intent, wires a MediaController and starts playback.
 */
package com.selvino.mobileir.mobileirparts.album.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;

import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.album.view.CustomVideoView;
import com.selvino.mobileir.mobileirparts.base.BaseActivity;
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils;

import org.jetbrains.annotations.Nullable;

public class VideoPlayActivity extends BaseActivity {

    private CustomVideoView videoView;
    private ImageView mBack;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        // setNavigationBarColor only exists from API 21 (Lollipop), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        }
        if (judgeNotchUtils.hasNotchScreen(this)) {
            changeStatusBarTextImgColor(true);
            // This listener runs initStatusBar once, on the first layout change after the window
            // is laid out, then unregisters itself so later layout passes do not repeat it.
            getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    VideoPlayActivity.this.initStatusBar();
                    getWindow().getDecorView().removeOnLayoutChangeListener(this);
                }
            });
        } else {
            hideStatusBar();
        }
        // Both views must be found before init, which uses them.
        videoView = (CustomVideoView) findViewById(R.id.videoview);
        mBack = (ImageView)findViewById(R.id.video_back);
        init();

    }

    private void init() {
        // The path comes from the "LOCAL_DBFILE" string extra of the intent that started this
        // activity.
        String path = getIntent().getStringExtra("LOCAL_DBFILE");
        videoView.setVideoPath(path);
        //控制器
        MediaController mc = new MediaController(this);
        // The controller and view are linked both ways so the controller's buttons drive this
        // view's playback.
        videoView.setMediaController(mc);
        mc.setMediaPlayer(videoView);
        /**播放**/
        videoView.start();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity, and the key event is still passed on to the
        // superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            VideoPlayActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }


}
