package com.android.longzhiye.lib.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.longzhiye.lib.R;

/**
 * Activity基类：沉浸式状态栏、竖屏锁定、加载进度框
 */
public class BaseActivity extends FragmentActivity {

    /**
     * 是否沉浸式状态栏（状态栏与标题栏同色），在super.onCreate之前设置
     */
    protected boolean isChenjin = true;
    /**
     * 是否允许横屏，在super.onCreate之前设置
     */
    protected boolean isAllowHor = false;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isAllowHor) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (isChenjin && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.default_theme));
        }
    }

    /**
     * 显示加载进度框，已显示时不再重复显示
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * 关闭加载进度框，未显示时不做任何事
     */
    public void dissmissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dissmissProgress();
        super.onDestroy();
    }
}
