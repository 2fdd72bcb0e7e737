/*
 * Web page activity built on the library web view activity; it only turns on DOM storage for the
 * web view once the parent onCreate has set it up.
 */
package com.talvalio.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.android.longzhiye.lib.activity.webview.WebViewUtilActivity;
import com.talvalio.R;

/**
 * 外部H5页面（开户、购买）：extras title、url；外部页面需要DOM Storage
 */
public class AtyH5 extends WebViewUtilActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((WebView) findViewById(R.id.web_view)).getSettings().setDomStorageEnabled(true);
    }
}
