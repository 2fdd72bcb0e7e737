/*
 * Each addItemView call adds a tab to a horizontally scrolling row and its fragment to the list
 * the pager's adapter reads, and a tap on that tab selects the page of the same index. updateTabs
 * restyles every tab after each add, setter and page change, and scrolls the current tab into
 * view. The constructor needs an Activity as its context, for the fragment manager.
 */
package com.ab.view.sliding;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.adapter.AbFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Replacement for AndBase's AbSlidingTabView (AndBase is not served by any registry): a scrolling row of tabs over
 * a ViewPager of platform fragments; a tap on a tab or a swipe selects the page.
 */
public class AbSlidingTabView extends LinearLayout {

    private final HorizontalScrollView tabScroll;
    private final LinearLayout tabLayout;
    private final ViewPager viewPager;
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<TextView> tabs = new ArrayList<>();
    private int textColor = Color.BLACK;
    private int selectColor = Color.BLACK;
    private int tabBackground;
    private int[] tabPadding = {0, 0, 0, 0};

    public AbSlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabScroll = new HorizontalScrollView(context);
        tabScroll.setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabScroll.addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(tabScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(context);
        viewPager.setId(generateViewId());
        viewPager.setAdapter(new AbFragmentPagerAdapter(((Activity) context).getFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void addItemView(String title, Fragment fragment) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        int position = tabs.size();
        tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
        tabs.add(tab);
        tabLayout.addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        fragments.add(fragment);
        viewPager.getAdapter().notifyDataSetChanged();
        updateTabs();
    }

    private void updateTabs() {
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            tab.setTextColor(i == current ? selectColor : textColor);
            tab.setSelected(i == current);
            tab.setPadding(tabPadding[0], tabPadding[1], tabPadding[2], tabPadding[3]);
            if (tabBackground != 0) {
                tab.setBackgroundResource(tabBackground);
            }
            if (i == current) {
                tab.requestRectangleOnScreen(new Rect(0, 0, tab.getWidth(), tab.getHeight()));
            }
        }
    }

    public void setTabTextColor(int color) {
        textColor = color;
        updateTabs();
    }

    public void setTabSelectColor(int color) {
        selectColor = color;
        updateTabs();
    }

    public void setTabBackgroundResource(int resId) {
        tabBackground = resId;
        updateTabs();
    }

    public void setTabLayoutBackgroundResource(int resId) {
        tabScroll.setBackgroundResource(resId);
    }

    public void setTabPadding(int left, int top, int right, int bottom) {
        tabPadding = new int[] {left, top, right, bottom};
        updateTabs();
    }
}
