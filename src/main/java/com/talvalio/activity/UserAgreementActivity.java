/*
 * Shows the service agreement page in an embedded WebView with JavaScript enabled. The page
 * address combines a fixed path with the app's version name from Util. A WebViewClient keeps
 * navigation inside the WebView. It also shows the base class's progress dialog when a page starts
 * loading and dismisses it when the page finishes or reports an error.
 */
package com.talvalio.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.util.Util;
import com.talvalio.R;

public class UserAgreementActivity extends TitleBarBaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewListener();
    }

    private void initViewListener() {
        mWebView = (WebView) findViewById(R.id.user_gareement_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);

        //H5页面地址
        String url = "http://www.app.example:8902/beauty/system/getH5Detail/5/" + Util.getVersionName(this) + "/0";

        mWebView.loadUrl(url);

        //覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start, including a link followed inside the agreement, brings up the
                // dialog again.
                showProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dissmissProgress();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Dismissing on error as well as on finish keeps a failed load from leaving the
                // dialog on screen.
                dissmissProgress();
            }
        });

    }

    @Override
    public int setContentContainer() {
        return R.layout.activity_user_agreement;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("示例应用服务协议");
        return true;
    }

}
