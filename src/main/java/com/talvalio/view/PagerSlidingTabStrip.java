/*
 * A horizontally scrolling tab bar bound to a ViewPager. setViewPager builds one TextView per
 * adapter page with the adapter's page title and registers a page listener. Scrolling the pager
 * moves the underline between tabs through currentPosition and currentOffset, which onDraw reads.
 * Selecting a page recolors the tabs and scrolls the chosen one toward the center. setViewPager
 * must be called after the pager has its adapter.
 */
package com.talvalio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvalio.R;

/**
 * ViewPager的标签栏：标签取自getPageTitle，点击切页，当前标签变色并在下方画指示线，可横向滚动
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager pager;
    private int currentPosition;
    private float currentOffset;
    /**
     * onPageScrolled keeps the indicator moving with the finger; onPageSelected sets the final
     * state.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left of the two pages in view and positionOffset how far (0 to 1)
            // the pager has moved toward the next one.
            currentPosition = position;
            currentOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Ensures onDraw is called, which paints the indicator line.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(getResources().getColor(R.color.default_theme));
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        tabsContainer.removeAllViews();
        // indicatorHeight is 2dp, so each tab gets about 12dp of padding on each side.
        int padding = indicatorHeight * 6;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Weight 1 with setFillViewport(true) spreads tabs across the width when they fit;
            // when they do not, the strip scrolls.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        // Removing first keeps a repeated setViewPager from adding the same listener twice.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        currentPosition = position;
        currentOffset = 0;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(getResources().getColor(
                    i == position ? R.color.default_theme : R.color.black));
        }
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab's center lines up with the strip's center; the scroll view limits
            // the value to its scrollable range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // While the pager is between pages, both edges move the same fraction toward the next tab:
        // with offset 0.25 the line covers a quarter of the way.
        if (next != null && currentOffset > 0) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // Tab positions are in content coordinates, which is where the scroll view's canvas draws,
        // so the line moves with the scrolled tabs.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
