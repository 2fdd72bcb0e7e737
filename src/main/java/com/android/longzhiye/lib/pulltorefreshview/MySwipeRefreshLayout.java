package com.android.longzhiye.lib.pulltorefreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 下拉刷新，列表（RecyclerView、ListView、GridView）滑到底部继续上拉时加载更多
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    private MyOnRefreshListener myOnRefreshListener;
    private boolean loadMore;
    private final int touchSlop;
    private float downY;
    // 一次上拉只加载一次：有的调用方发出请求后立即 setLoadMore(false)
    private boolean footRefreshed;

    public MySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMyOnRefreshListener(MyOnRefreshListener myOnRefreshListener) {
        this.myOnRefreshListener = myOnRefreshListener;
        setOnRefreshListener(this);
    }

    /**
     * 设置是否正在加载更多，加载结束时传false
     */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public void onRefresh() {
        if (myOnRefreshListener != null) {
            myOnRefreshListener.onHeadRefresh();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                footRefreshed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 刷新圈是第一个子View，列表是最后一个
                View target = getChildAt(getChildCount() - 1);
                if (downY - ev.getY() > touchSlop && !target.canScrollVertically(1)
                        && !loadMore && !footRefreshed && !isRefreshing() && myOnRefreshListener != null) {
                    loadMore = true;
                    footRefreshed = true;
                    myOnRefreshListener.onFootRefresh();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
