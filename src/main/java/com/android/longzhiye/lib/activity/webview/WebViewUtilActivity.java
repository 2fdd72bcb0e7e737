/*
 * Shows a web page on a screen with a title bar. onCreate reads the URL and title from the
 * launching intent's extras, finds the WebView, then turns on JavaScript and loads that URL. Back
 * presses go back through the page history before they leave the screen.
 */
package com.android.longzhiye.lib.activity.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.longzhiye.lib.R;
import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;

/**
 * WebView工具类Activity
 */
public class WebViewUtilActivity extends TitleBarBaseActivity {

    // 请求参数
    public static final String REQUEST_NAME_URL = "url";
    public static final String REQUEST_NAME_TITLE = "title";

    private WebView webView;
    /**
     * url stays null until initData reads it from the extras, and initWebView loads whatever it
     * holds.
     */
    private String url;

    @Override
    public int setContentContainer() {
        return R.layout.activity_web_view_utils;
    }

    @Override
    public boolean initTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initWebView, because initWebView loads the url field that
        // initData sets.
        initData();
        initView();
        initWebView();
    }

    private void initData() {

        // When the intent has no extras, the screen shows an error toast and calls finish.
        if (getIntent().getExtras() == null) {
            Toast.makeText(this, R.string.data_error, Toast.LENGTH_LONG).show();
            finish();
        } else {
            Bundle extras = getIntent().getExtras();
            url = extras.getString(REQUEST_NAME_URL);
            setTitleText(extras.getString(REQUEST_NAME_TITLE));
        }
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.web_view);
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps pages opened from links inside this WebView instead
        // of handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
