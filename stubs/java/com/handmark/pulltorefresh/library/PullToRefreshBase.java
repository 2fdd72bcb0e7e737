package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ab.view.pullview.AbPullToRefreshView;

/**
 * Replacement for handmark's PullToRefreshBase (Android-PullToRefresh is not served by any registry), built on
 * the AndBase replacement's AbPullToRefreshView: wraps the refreshable view it makes; pulling down asks for a
 * refresh, pulling up (Mode.BOTH) for more, until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends AbPullToRefreshView {

    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final T refreshableView;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMode(Mode.PULL_FROM_START);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        footerEnabled = mode == Mode.BOTH;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        setOnHeaderRefreshListener(view -> listener.onPullDownToRefresh(this));
        setOnFooterLoadListener(view -> listener.onPullUpToRefresh(this));
    }

    public void onRefreshComplete() {
        onHeaderRefreshFinish();
        onFooterLoadFinish();
    }
}
