/*
 * Loads an H5 page in a plain WebView with JavaScript on; the URL is getH5Detail followed by 7,
 * the app's version name and 0 as path segments, e.g. version 2.1 gives getH5Detail + 7/2.1/0.
 */
package com.talvalio.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.util.Util;
import com.talvalio.R;
import com.talvalio.api.MyApi;

/**
 * 功能介绍：当前版本的功能介绍H5（getH5Detail类型7）
 */
public class FunctionIntroductionActivity extends TitleBarBaseActivity {

    @Override
    public int setContentContainer() {
        return R.layout.activity_web_view_utils;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("功能介绍");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A bare WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(MyApi.getH5Detail + "7/" + Util.getVersionName(this) + "/0");
    }
}
