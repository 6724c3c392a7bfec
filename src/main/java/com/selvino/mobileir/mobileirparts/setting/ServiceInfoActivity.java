/*
 * Shows the about/service page from a bundled HTML asset in a WebView. The asset is chosen by the
 * app's saved language locale: one page for simplified Chinese, one for Korean and a third for
 * every other locale. When opened with a ROTATION_270 orientation extra, the whole layout is
 * rotated. The activity itself is exposed to the page's scripts under the name "changeVersionJs".
 */
package com.selvino.mobileir.mobileirparts.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Surface;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.base.BaseActivity;
import com.selvino.mobileir.mobileirparts.utils.LanguageUtils;
import com.selvino.mobileir.mobileirparts.utils.OtherUtils;
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils;

import java.util.Locale;

public class ServiceInfoActivity extends BaseActivity {
        private WebView webView;
    @Override
    @JavascriptInterface
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_info);
        if(judgeNotchUtils.hasNotchScreen(this)){
            changeStatusBarTextImgColor(true);
        }else{
            hideStatusBar();
        }
        // A missing extra defaults to ROTATION_0, so the layout is rotated only when the caller
        // asks for ROTATION_270.
        if (getIntent().getIntExtra("orientation", Surface.ROTATION_0) == Surface.ROTATION_270) {
            OtherUtils.Companion.startRotateAnim(findViewById(R.id.service_info_activity_parent), 0, 0, 180);
        }

        webView = findViewById(R.id.wv_help);
        // 设置与Js交互的权限
        webView.getSettings().setJavaScriptEnabled(true);
        // 禁止缩放
        webView.getSettings().setSupportZoom(false);
        // 不设置缓存
        webView.getSettings().setAppCacheEnabled(false);
        // 设置可以访问文件
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Page scripts reach this activity through the name "changeVersionJs"; on Android 4.2 and
        // later, only methods marked @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(this, "changeVersionJs");
        //加载需要显示的网页
        if(LanguageUtils.getSetLanguageLocale(this).equals(Locale.SIMPLIFIED_CHINESE)){
            // Picked when the saved locale equals Locale.SIMPLIFIED_CHINESE (zh_CN).
            webView.loadUrl("file:///android_asset/about.html");
        }else if(LanguageUtils.getSetLanguageLocale(this).equals(Locale.KOREAN)){
            webView.loadUrl("file:///android_asset/about_korean.html");
        }else{
            // Fallback page for any locale that is neither simplified Chinese nor Korean.
            webView.loadUrl("file:///android_asset/about_es.html");
        }
        // The back control simply closes this screen.
        findViewById(R.id.service_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        }
}
