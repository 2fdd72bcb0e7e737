/*
 * Hosts two fragments in one container and switches between them with two title tabs. initViews,
 * initEvent and initFragment must run before performClick, which selects the first tab on launch
 * through the same click path as a user tap. Each switch sets the two tabs' selected states, swaps
 * the title bar background and replaces the container's fragment with one of the two instances
 * made in initFragment.
 */
package com.talvalio.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.BaseActivity;
import com.talvalio.R;
import com.talvalio.fragment.FmShipinLubo;
import com.talvalio.fragment.FmTuwenzhibo;

/**
 * 投资理财/更多
 */
public class AtyInvestmentMore extends BaseActivity implements View.OnClickListener {

    private ImageView imgBack;
    private TextView tvShipin;
    private TextView tvTuwen;
    private FmShipinLubo fmShipinLubo;
    private FmTuwenzhibo fmTuwenzhibo;
    private LinearLayout llTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super receives null instead of savedInstanceState, so saved fragment state is not
        // restored, and performClick below shows the first tab again.
        super.onCreate(null);
        setContentView(R.layout.aty_investment_more);
        initViews();
        initEvent();
        initFragment();
        tvShipin.performClick();
    }

    /**
     * Replaces whatever fragment is in the container without adding a back stack entry, so Back
     * leaves the activity instead of returning to the previous tab.
     */
    private void replace(Fragment fragment){
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction()
                .replace(R.id.container,fragment)
                .commit();
    }
    /**
     * Both instances are created once and reused on every tab switch.
     */
    private void initFragment() {
        fmShipinLubo = new FmShipinLubo();
        fmTuwenzhibo = new FmTuwenzhibo();
    }

    private void initEvent() {
        imgBack.setOnClickListener(this);
        tvShipin.setOnClickListener(this);
        tvTuwen.setOnClickListener(this);
    }

    private void initViews() {
        imgBack = (ImageView) findViewById(R.id.titlebar_btn_left);
        tvShipin = (TextView) findViewById(R.id.tvShipin);
        tvTuwen = (TextView) findViewById(R.id.tvTuwen);
        llTitle = (LinearLayout) findViewById(R.id.llTitle);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_btn_left:
                finish();
                break;
            case R.id.tvShipin:
                selShipin();
                break;
            case R.id.tvTuwen:
                selTuwen();
                break;
        }
    }

    /**
     * The selected flags let the tab views style the active tab, and the left-variant background
     * matches the second tab being active.
     */
    private void selTuwen() {
        tvTuwen.setSelected(true);
        tvShipin.setSelected(false);
        llTitle.setBackground(getResources().getDrawable(R.mipmap.ic_investment_left));
        replace(fmTuwenzhibo);
    }

    private void selShipin() {
        tvTuwen.setSelected(false);
        tvShipin.setSelected(true);
        llTitle.setBackground(getResources().getDrawable(R.mipmap.ic_investment_more_right));
        replace(fmShipinLubo);
    }

}
