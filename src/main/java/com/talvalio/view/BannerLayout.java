package com.talvalio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每页一个布局，由onViewInflaterListener填充；可自动轮播（默认开启，每3秒一页），底部圆点指示当前页
 */
public class BannerLayout extends FrameLayout {

    private static final long PLAY_DELAY = 3000;

    public interface onViewInflaterListener {
        void onViewInflated(View view, int position);
    }

    private final ViewPager pager;
    private final List<View> pages = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean playable = true;

    /**
     * Advances one page, wrapping from the last page back to 0, and queues itself again, so it
     * keeps running until removeCallbacks stops it.
     */
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // pages.size() cannot be 0 here because startPlay only posts this task when there are
            // at least two pages.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
            postDelayed(this, PLAY_DELAY);
        }
    };

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // Redrawing on page change updates which dot is highlighted.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
        // Turning play off only cancels the pending step; turning it on restarts the 3-second
        // wait.
        startPlay();
    }

    /**
     * @param data      每页的数据，页数与layoutIds相同
     * @param layoutIds 每页的布局
     */
    public void setMyLayouts(List<?> data, List<Integer> layoutIds, onViewInflaterListener listener) {
        pages.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < layoutIds.size(); i++) {
            // The page count comes from layoutIds; each page is inflated once and filled by the
            // listener before the adapter is set.
            View view = inflater.inflate(layoutIds.get(i), pager, false);
            listener.onViewInflated(view, i);
            pages.add(view);
        }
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
                // Pages are kept in the list and added or removed as the pager needs, so views
                // removed by destroyItem can be added back later.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        startPlay();
        invalidate();
    }

    private void startPlay() {
        // Removing first keeps a second call from leaving two tasks queued, which would advance
        // pages twice as fast.
        removeCallbacks(playTask);
        // A single page or an empty list is not played.
        if (playable && pages.size() > 1) {
            postDelayed(playTask, PLAY_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-repeating task so it does not keep running while the view is detached.
        removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pages.size() < 2) {
            return;
        }
        // Dot radius is 3dp converted to pixels.
        float r = 3 * getResources().getDisplayMetrics().density;
        // Dots are 4r apart, so the row spans (n - 1) * 4r and starts half of that left of center.
        // With 3 pages at density 2: r = 6 and dots sit at center - 24, center and center + 24,
        // 18px above the bottom.
        float x = getWidth() / 2f - (pages.size() - 1) * 2 * r;
        for (int i = 0; i < pages.size(); i++) {
            dotPaint.setColor(i == pager.getCurrentItem() ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * 4 * r, getHeight() - 3 * r, r, dotPaint);
        }
    }
}
