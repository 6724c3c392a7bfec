/*
 * Shows the app's settings screen. Three switches save the watermark, measurement-mode and album
 * flags through AppSettingsManager as soon as they change. Rows open the temperature-unit,
 * language and factory-reset dialogs, and others move to the about and account screens. onCreate
 * reads the stored switch values and the login state before any click can arrive, and onClick uses
 * that login state to decide whether the login row logs out or opens the login screen. A
 * USB-connection flag from the launching intent is kept and passed on to the about screen.
 */
package com.selvino.mobileir.mobileirparts.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.selvino.mobileir.mobileirparts.MainApp;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.base.BaseActivity;
import com.selvino.mobileir.mobileirparts.login.activitys.LoginActivity;
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil;
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager;
import com.selvino.mobileir.mobileirparts.setting.dialog.EmissTableDialog;
import com.selvino.mobileir.mobileirparts.setting.dialog.EqualLineColorDialog;
import com.selvino.mobileir.mobileirparts.setting.dialog.LanguageDialog;
import com.selvino.mobileir.mobileirparts.setting.dialog.ResetDialog;
import com.selvino.mobileir.mobileirparts.setting.dialog.TempUnitDialog;
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils;
import com.selvino.mobileir.mobileirparts.yun.OSSService;

import org.jetbrains.annotations.Nullable;

/**
 * Acts as its own click listener, so a single onClick switch handles every clickable row by its
 * view id.
 */
public class SettingMainActivity extends BaseActivity implements View.OnClickListener {

    private TempUnitDialog mTempUnitDialog;
    private Switch mWatermarkSwicth;
    private Switch mAlbumSwicth;
    private Switch measure_mode;
    private ResetDialog mResetDialog;
    private LanguageDialog mLanguageDialog;
    private EmissTableDialog mEmissTableDialog;
    private EqualLineColorDialog mEqualLineColorDialog;
    private LinearLayout mExitLoging;
    /**
     * Login state is read once in onCreate. It sets the login row's label and chooses logout or
     * login in onClick, so a login change made elsewhere while this screen is open is not seen
     * here.
     */
    private Boolean registerState;
    private TextView mLoging;
    private LinearLayout setting_abount;
    /**
     * Is false when the launching intent has no such extra, and is passed on unchanged to the
     * about screen.
     */
    private boolean isUsbConnected;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_main);
        findViewById(R.id.setting_back).setOnClickListener(this);
        findViewById(R.id.setting_account_safe).setOnClickListener(this);
        findViewById(R.id.setting_temp_unit_layout).setOnClickListener(this);
        findViewById(R.id.setting_language_layout).setOnClickListener(this);
        findViewById(R.id.setting_reset_factory_layout).setOnClickListener(this);

        mExitLoging = (LinearLayout) findViewById(R.id.exit_loging);
        mExitLoging.setOnClickListener(this);

        mWatermarkSwicth = findViewById(R.id.watermark_swicth);
        measure_mode = findViewById(R.id.measure_mode);
        setting_abount = (LinearLayout) findViewById(R.id.setting_abount);
        setting_abount.setOnClickListener(this);
        mAlbumSwicth = findViewById(R.id.album_resync);
        mLoging = (TextView) findViewById(R.id.exit_loging01);
        // On notched displays the status bar stays and only its text and icon colour change; on
        // other displays it is hidden.
        if (judgeNotchUtils.hasNotchScreen(this)) {
            changeStatusBarTextImgColor(true);
        } else hideStatusBar();
        boolean watermarkSwitch = AppSettingsManager.Companion.getWatermarkSwitch(this);
        // The stored value is set before the listener is attached, so restoring the switch does
        // not write back to settings.
        mWatermarkSwicth.setChecked(watermarkSwitch);
        mWatermarkSwicth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once, so nothing needs saving when the screen is left.
                if (isChecked)//开
                    AppSettingsManager.Companion.putWatermarkSwitch(SettingMainActivity.this, true);
                else AppSettingsManager.Companion.putWatermarkSwitch(SettingMainActivity.this, false);
            }
        });
//        测量模式
        boolean measureModeSwitch = AppSettingsManager.Companion.getMeasureModeSwitch(this);
        // Follows the watermark switch: load the stored value, attach the listener, then save
        // every change.
        measure_mode.setChecked(measureModeSwitch);
        measure_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)//开
                    AppSettingsManager.Companion.putMeasureModeSwitch(SettingMainActivity.this, true);
                else AppSettingsManager.Companion.putMeasureModeSwitch(SettingMainActivity.this, false);
            }
        });



        boolean albummarkSwitch = AppSettingsManager.Companion.getAlbummarkSwitch(this);
        mAlbumSwicth.setChecked(albummarkSwitch);
        mAlbumSwicth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)//开
                    AppSettingsManager.Companion.putAlbummarkSwitch(SettingMainActivity.this, true);
                else AppSettingsManager.Companion.putAlbummarkSwitch(SettingMainActivity.this, false);
            }
        });

        // Each dialog is built once here and reused for every click on its row.
        mTempUnitDialog = new TempUnitDialog(this);
        mLanguageDialog = new LanguageDialog(this);
        mEmissTableDialog = new EmissTableDialog(this);
        mEqualLineColorDialog = new EqualLineColorDialog(this);
        mResetDialog = new ResetDialog(this);

        registerState = SharePreferenceUtil.getRegisterState(MainApp.getContext());
        // The label reads as exit login when registered and login otherwise, since the same row
        // does both jobs in onClick.
        if (registerState){
            mLoging.setText(R.string.exit_login);
        }else {
            mLoging.setText(R.string.login);
        }
        isUsbConnected = getIntent().getBooleanExtra("isUsbConnected", false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.exit_loging:
                unBindAccount();
                // When logged in, clears the stored preferences and blanks both the email and
                // phone passwords, then the screen closes without opening login.
                if (registerState){
                    SharePreferenceUtil.clean(MainApp.getContext());
                    SharePreferenceUtil.setLoginEmailPassword(MainApp.getContext(),"");
                    SharePreferenceUtil.setLoginPhonePassword(MainApp.getContext(),"");

                }else {
                    // When logged out, opens the login screen as this one finishes.
                    startActivity(new Intent(SettingMainActivity.this, LoginActivity.class));
                }
                // The shared upload service instance, if one exists, is shut down on both paths
                // before the screen finishes.
                if (OSSService.inst != null)
                    OSSService.inst.onDestroy();
                finish();
                break;
            case R.id.setting_abount:
                Intent intent = new Intent(SettingMainActivity.this, SettingAboutActivity.class);
                // Passes on the USB flag this screen received.
                intent.putExtra("isUsbConnected", isUsbConnected);
                startActivity(intent);
                break;
            case R.id.setting_account_safe:
                // Unlike the login row, this reads the stored login state again at click time.
                // When not registered it shows a short toast instead of opening account settings.
                if (SharePreferenceUtil.getRegisterState(MainApp.getContext())){
                    startActivity(new Intent(SettingMainActivity.this, SettingAccountActivity.class));
                }else Toast.makeText(SettingMainActivity.this, R.string.login_please,
                        Toast.LENGTH_SHORT).show();
                break;

            case R.id.setting_back:
                finish();
                break;
            case R.id.setting_temp_unit_layout:
                mTempUnitDialog.showTempUnitDialog();
                break;
            case R.id.setting_language_layout:
                mLanguageDialog.showLanguageDialog();
                break;
            case R.id.setting_reset_factory_layout:
                mResetDialog.showResetFactoryDialog();
                break;
            default:

                break;
        }
    }

    private void unBindAccount(){

    }

}
