package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Replacement for AndBase's AbPullToRefreshView (AndBase is not served by any registry): wraps one scrolling view
 * (its XML child); pulling down at its top refreshes, pulling up at its end loads more, each until told finished.
 */
public class AbPullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    private final AbListViewHeader header;
    private final AbListViewFooter footer;
    private final int touchSlop;
    private View content;
    private OnHeaderRefreshListener headerListener;
    private OnFooterLoadListener footerListener;
    /** 子类可关闭上拉 */
    protected boolean footerEnabled = true;
    private float downY;
    /** 1：正在下拉，-1：正在上拉，0：没有 */
    private int pulling;

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new AbListViewHeader(context);
        footer = new AbListViewFooter(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(1);
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.height = 0;
        lp.weight = 1;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public AbListViewHeader getHeaderView() {
        return header;
    }

    public AbListViewFooter getFooterView() {
        return footer;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        footerListener = listener;
    }

    public void onHeaderRefreshFinish() {
        header.reset();
    }

    public void onFooterLoadFinish() {
        footer.reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startPull(ev.getY() - downY);
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                startPull(dy);
                AbListViewHeader view = pulling == 1 ? header : pulling == -1 ? footer : null;
                if (view != null) {
                    view.pull((int) (pulling * dy / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling == 1) {
                    header.release(headerListener == null ? null : () -> headerListener.onHeaderRefresh(this));
                } else if (pulling == -1) {
                    footer.release(footerListener == null ? null : () -> footerListener.onFooterLoad(this));
                }
                pulling = 0;
                break;
        }
        return true;
    }

    private void startPull(float dy) {
        if (pulling != 0 || content == null || header.getState() == AbListViewHeader.STATE_REFRESHING
                || footer.getState() == AbListViewHeader.STATE_REFRESHING) {
            return;
        }
        if (dy > touchSlop && !content.canScrollVertically(-1)) {
            pulling = 1;
        } else if (dy < -touchSlop && footerEnabled && !content.canScrollVertically(1)) {
            pulling = -1;
        }
    }
}
