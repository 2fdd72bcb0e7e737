/*
 * Pages given to addView fill a list that backs the ViewPager's adapter, and each adds one mark to
 * the bottom row. updateMarks gives the focused drawable to the mark whose index is the current
 * page. It runs after each add, each page change and setPageLineImage. startPlay posts a Runnable
 * that moves to the next page every 5 s, wrapping from the last page to the first. The Runnable
 * keeps reposting itself until stopPlay or detaching from the window removes it.
 */
package com.ab.view.sliding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for AndBase's AbSlidingPlayView (AndBase is not served by any registry): a ViewPager of the views
 * given with addView, a row of page marks at the bottom, turning pages by itself every 5 s while playing. A tap
 * on a page (other than a list or grid) reports its position.
 */
public class AbSlidingPlayView extends FrameLayout {

    public interface AbOnItemClickListener {
        void onClick(int position);
    }

    public interface AbOnChangeListener {
        void onChange(int position);
    }

    private static final int PLAY_DELAY = 5000;

    private final ViewPager pager;
    private final LinearLayout navLayout;
    private final List<View> pages = new ArrayList<>();
    private final Handler handler = new Handler();
    private Drawable focusedMark;
    private Drawable normalMark;
    private AbOnItemClickListener itemClickListener;
    private AbOnChangeListener changeListener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size(), true);
            }
            handler.postDelayed(this, PLAY_DELAY);
        }
    };

    public AbSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        focusedMark = mark(Color.WHITE);
        normalMark = mark(Color.GRAY);
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return pages.contains(object) ? pages.indexOf(object) : POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateMarks();
                if (changeListener != null) {
                    changeListener.onChange(position);
                }
            }
        });
        super.addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        navLayout = new LinearLayout(context);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        navLayout.setPadding(pad, pad, pad, pad);
        super.addView(navLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL);
    }

    private Drawable mark(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        d.setSize(size, size);
        return d;
    }

    /** 添加一页 */
    @Override
    public void addView(View page) {
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        int position = pages.size();
        if (!(page instanceof AdapterView)) {
            page.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onClick(position);
                }
            });
        }
        pages.add(page);
        navLayout.addView(new ImageView(getContext()));
        pager.getAdapter().notifyDataSetChanged();
        updateMarks();
    }

    /** 去掉所有页 */
    @Override
    public void removeAllViews() {
        pages.clear();
        navLayout.removeAllViews();
        pager.getAdapter().notifyDataSetChanged();
    }

    public void setNavHorizontalGravity(int gravity) {
        navLayout.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    public void setPageLineImage(Bitmap focused, Bitmap normal) {
        focusedMark = new BitmapDrawable(getResources(), focused);
        normalMark = new BitmapDrawable(getResources(), normal);
        updateMarks();
    }

    private void updateMarks() {
        int pad = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < navLayout.getChildCount(); i++) {
            ImageView mark = (ImageView) navLayout.getChildAt(i);
            mark.setPadding(pad, 0, pad, 0);
            mark.setImageDrawable((i == pager.getCurrentItem() ? focusedMark : normalMark).getConstantState().newDrawable());
        }
    }

    public void startPlay() {
        handler.removeCallbacks(next);
        handler.postDelayed(next, PLAY_DELAY);
    }

    public void stopPlay() {
        handler.removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    public void setOnItemClickListener(AbOnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnPageChangeListener(AbOnChangeListener listener) {
        changeListener = listener;
    }
}
