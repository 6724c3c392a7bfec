/*
 * Shows a help page in a WebView, loading the address passed in the "usehelp_url" extra with
 * JavaScript on, zoom off, app cache off, file access allowed and a single-column layout. The
 * activity itself is exposed to page scripts under the name changeVersionJs, and the back button
 * only finishes it.
 */
package com.selvino.mobileir.mobileirparts.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.base.BaseActivity;
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils;

public class UseHelpInfoActivity extends BaseActivity {
    private WebView webView;
    private String url;

    @JavascriptInterface
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usehelp_info);
        Intent intent = getIntent();
        // Read once here; the launching intent must supply this extra, since it goes straight to
        // loadUrl.
        url = intent.getStringExtra("usehelp_url");

        if (judgeNotchUtils.hasNotchScreen(this)) {
            //刘海屏机型
            changeStatusBarTextImgColor(true);
        } else {
            hideStatusBar();
        }

        webView = findViewById(R.id.wv_help);
        WebSettings webSettings = webView.getSettings();
        //支持JS
        webSettings.setJavaScriptEnabled(true);
        //不需要缩放
        webSettings.setSupportZoom(false);
        //不缓存
        webSettings.setAppCacheEnabled(false);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Registered before loadUrl so that page scripts can reach this object on the first load.
        webView.addJavascriptInterface(this, "changeVersionJs");
        webView.loadUrl(url);

        //返回
        findViewById(R.id.help_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
