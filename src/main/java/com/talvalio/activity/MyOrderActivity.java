/*
 * Shows the order list screen as a four-page ViewPager of fragments, linked to a
 * PagerSlidingTabStrip that shows one tab per page. onCreate first calls the title-bar base
 * activity, then initView attaches the adapter to the pager and binds the strip to the pager, in
 * that order. The inner adapter maps page indexes 0 to 3 to a new fragment and a matching title,
 * and getCount limits the pager to those four indexes.
 */
package com.talvalio.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.android.longzhiye.lib.fragment.BaseFragment;
import com.talvalio.R;
import com.talvalio.fragment.ProductFragment;
import com.talvalio.fragment.RechargeFragment;
import com.talvalio.fragment.SchoolmonthlyFragment;
import com.talvalio.fragment.SignFragment;
import com.talvalio.view.PagerSlidingTabStrip;

/**
 * 我的订单
 */
public class MyOrderActivity extends TitleBarBaseActivity {
    private PagerSlidingTabStrip psts;
    private ViewPager viewPager;
    private int position;

    @Override
    public int setContentContainer() {
        // Layout handed to the title-bar base class; the pager and tab strip looked up in initView
        // must exist in it.
        return R.layout.activity_myorder;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("我的订单");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs after super.onCreate so the base activity has set up its content before
        // findViewById is called.
        initView();
        initListener();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        psts = (PagerSlidingTabStrip) findViewById(R.id.psts);
        // The adapter uses the support fragment manager, so every page it creates must be a
        // support Fragment, as the BaseFragment subclasses below are returned.
        MypagerAdapter mypagerAdapter = new MypagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mypagerAdapter);
        // setViewPager is called after setAdapter so the strip is bound to a pager that already
        // has its pages.
        psts.setViewPager(viewPager);
        // Opens on page 0, the signed-teachers tab.
        viewPager.setCurrentItem(0);
    }

    private void initListener() {

    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for that
     * position, so each case builds a fresh instance.
     */
    class MypagerAdapter extends FragmentPagerAdapter{
        public MypagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment baseFragment = null;
            switch (position) {
                case 0:
                    baseFragment = new SignFragment();
                    break;
                case 1:
                    baseFragment = new SchoolmonthlyFragment();
                    break;
                case 2:
                    baseFragment = new ProductFragment();
                    break;
                case 3:
                    baseFragment = new RechargeFragment();
                    break;
            }
            // A position outside 0 to 3 would return null, but getCount keeps the pager within
            // that range.
            return baseFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = "签约老师";
                    break;
                case 1:
                    title = "课程|直播";
                    break;
                case 2:
                    title = "理财产品";
                    break;
                case 3:
                    title = "充值记录";
                    break;
            }
            // Titles follow the same index order as getItem: 0 signed teachers, 1 courses and live
            // streams, 2 financial products, 3 recharge records.
            return title;

        }

        @Override
        public int getCount() {
            // Must match the number of cases in getItem and getPageTitle.
            return 4;
        }
    }
}
