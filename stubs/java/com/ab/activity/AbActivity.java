package com.ab.activity;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ab.view.titlebar.AbTitleBar;

/**
 * Replacement for AndBase's AbActivity (AndBase is not served by any registry): a support FragmentActivity whose
 * content sits below an AbTitleBar. The bar shows once getTitleBar() is called, so screens that draw their own
 * header keep only it.
 */
public class AbActivity extends FragmentActivity {

    protected LayoutInflater mInflater;
    public Application abApplication;
    private AbTitleBar titleBar;
    private FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        abApplication = getApplication();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new AbTitleBar(this);
        titleBar.setVisibility(View.GONE);
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        contentLayout = new FrameLayout(this);
        root.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    /** 把布局放到标题栏下面 */
    public void setAbContentView(int layoutResID) {
        contentLayout.removeAllViews();
        mInflater.inflate(layoutResID, contentLayout);
    }

    @Override
    public void setContentView(int layoutResID) {
        setAbContentView(layoutResID);
    }

    public AbTitleBar getTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
        return titleBar;
    }
}
