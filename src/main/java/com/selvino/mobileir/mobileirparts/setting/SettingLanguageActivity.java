/*
 * Lists the app's languages and saves the one the user picks. Names and descriptions come from two
 * parallel string arrays read by the same index. The entry at the saved index from
 * AppSettingsManager starts out selected. Tapping an entry moves the selection, and Done is
 * enabled only when the tapped index differs from the saved one. Done saves that index through
 * LanguageUtils, closes the screen and posts "RXBUS_CHANGE_LANGUAGE" on the default EventBus.
 */
package com.selvino.mobileir.mobileirparts.setting;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.base.BaseActivity;
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager;
import com.selvino.mobileir.mobileirparts.setting.bean.LanguageBean;
import com.selvino.mobileir.mobileirparts.utils.LanguageUtils;
import com.selvino.mobileir.mobileirparts.utils.OtherUtils;
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SettingLanguageActivity extends BaseActivity implements View.OnClickListener {

    private ListView languageListView;
    /**
     * Index to save on Done; it is set only when a language other than the saved one is tapped.
     */
    private int selectPosition = 0;
    private TextView tvTitle;
    private TextView tvDone;
    private ImageView ivBack;
    private List<LanguageBean> languageList;
    private LanguageAdapter adapter;
    /**
     * Index of the language currently saved in settings, used both to preselect and to decide
     * whether Done is enabled.
     */
    private int localePosition = 0;
    /**
     * Guards Done; it is true only while the selection differs from localePosition.
     */
    private boolean isCanDone = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_languages);
        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 设置导航栏颜色
            window.setNavigationBarColor(Color.parseColor("#000000"));
        }

        if (judgeNotchUtils.hasNotchScreen(this)) {
            changeStatusBarTextImgColor(true);
            // initStatusBar runs after the first layout pass and then unregisters itself, so later
            // layouts do not call it again.
            getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    initStatusBar();
                    getWindow().getDecorView().removeOnLayoutChangeListener(this);
                }
            });
        } else {
            hideStatusBar();
        }
        // This screen defaults to ROTATION_90 when the extra is missing, so an absent extra takes
        // the second rotation branch.
        int orientation = getIntent().getIntExtra("orientation", Surface.ROTATION_90);
        if (orientation == Surface.ROTATION_270) {
            OtherUtils.Companion.startRotateAnim(findViewById(R.id.setting_language_activity_parent), 0, 0, 180);
        } else if (orientation == Surface.ROTATION_90) {
            OtherUtils.Companion.startRotateAnim(findViewById(R.id.setting_language_activity_parent), 0, 270, 360);
        }
        // initViews must run first, because init sets the adapter on the list view it looks up.
        initViews();
        init();
    }

    private void initViews() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvDone = findViewById(R.id.tv_done);
        tvDone.setOnClickListener(this);
        languageListView = findViewById(R.id.lv_language_list);
        languageListView.setOnItemClickListener(itemClickListener);
    }

    private void init() {
        localePosition = AppSettingsManager.Companion.getLocaleLanguageSwitch(this);
        // languages_des must have at least as many entries as languages, or the loop below reads
        // past its end.
        String[] languages = getResources().getStringArray(R.array.languages);
        String[] languages_des = getResources().getStringArray(R.array.languages_des);
        languageList = new ArrayList<>();
        for (int i = 0; i < languages.length; i++) {
            // Exactly the saved index is marked selected, e.g. a saved index of 2 selects the
            // third entry; an index outside the array selects none.
            if (i == localePosition) {
                languageList.add(new LanguageBean(languages[i], languages_des[i], true));
            } else {
                languageList.add(new LanguageBean(languages[i], languages_des[i], false));
            }
        }
        adapter = new LanguageAdapter(this, languageList);
        languageListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_done:
                // Taps on Done are ignored until a language different from the saved one is
                // selected.
                if (!isCanDone) {
                    return;
                }
                LanguageUtils.saveSelectLanguage(SettingLanguageActivity.this, selectPosition);
                finish();
                // The event is posted after the selection has been saved, so subscribers that
                // react to it can read the new language.
                EventBus.getDefault().post("RXBUS_CHANGE_LANGUAGE");
                break;
        }
    }

    /**
     * As a field initializer this listener exists before onCreate, so it is ready when initViews
     * attaches it.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Marks only the tapped entry selected and clears all others, then pushes the list
            // back into the adapter.
            for (int i = 0; i < languageList.size(); i++) {
                LanguageBean bean;
                if (position == i) {
                    bean = languageList.get(i);
                    bean.setSelect(true);
                } else {
                    bean = languageList.get(i);
                    bean.setSelect(false);
                }
            }
            adapter.setData(languageList);
            // E.g. saved 0 and tapped 2 turns Done active with selectPosition 2. Tapping 0 again
            // dims it and sets isCanDone false; selectPosition keeps 2, but Done ignores it.
            if (localePosition != position) {
                tvDone.setTextColor(getResources().getColor(R.color.point_selected_text));
                selectPosition = position;
                isCanDone = true;
            } else {
                tvDone.setTextColor(getResources().getColor(R.color.point_no_selected));
                isCanDone = false;
            }
        }
    };

    /**
     * Rebuilds the title, the Done label and the list from the current resources and saved index,
     * so the texts follow a newly applied language.
     */
    private void refreshAfterChangeLanguage() {
        tvTitle.setText(getApplicationContext().getString(R.string.language));
        tvDone.setText(getApplicationContext().getString(R.string.finish));
        localePosition = AppSettingsManager.Companion.getLocaleLanguageSwitch(this);
        String[] languages = getResources().getStringArray(R.array.languages);
        String[] languages_des = getResources().getStringArray(R.array.languages_des);
        // The existing list object is cleared and refilled, so the adapter and the item click
        // handler keep referring to the same list.
        languageList.clear();
        for (int i = 0; i < languages.length; i++) {
            if (i == localePosition) {
                languageList.add(new LanguageBean(languages[i], languages_des[i], true));
            } else {
                languageList.add(new LanguageBean(languages[i], languages_des[i], false));
            }
        }
        adapter.setData(languageList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
