package com.android.longzhiye.lib.pulltorefreshview;

/**
 * 下拉刷新、上拉加载监听
 */
public interface MyOnRefreshListener {

    /**
     * 下拉刷新
     */
    void onHeadRefresh();

    /**
     * 滑到底部，加载下一页
     */
    void onFootRefresh();
}
