package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.R;

/**
 * Replacement for AndBase's AbListViewHeader (AndBase is not served by any registry): the pull-down header: a
 * hint (下拉刷新 / 松开刷新 / 正在刷新) with a spinner while refreshing, shown as high as it is pulled.
 */
public class AbListViewHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private final ProgressBar progressBar;
    private final TextView hint;
    private final int[] hints;
    private final int contentHeight;
    private int state;

    public AbListViewHeader(Context context) {
        this(context, Gravity.BOTTOM, R.string.ab_pull_refresh, R.string.ab_release_refresh, R.string.ab_refreshing);
    }

    AbListViewHeader(Context context, int gravity, int... hints) {
        super(context);
        this.hints = hints;
        float density = getResources().getDisplayMetrics().density;
        contentHeight = (int) (60 * density);
        setOrientation(VERTICAL);
        setGravity(gravity);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        hint = new TextView(context);
        row.addView(progressBar, new LayoutParams((int) (30 * density), (int) (30 * density)));
        row.addView(hint);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        this.state = state;
        progressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        hint.setText(hints[state]);
    }

    public int getState() {
        return state;
    }

    /** 露出的高度，parent须已给出LayoutParams */
    public void setVisibleHeight(int height) {
        getLayoutParams().height = Math.max(0, height);
        requestLayout();
    }

    public int getVisibleHeight() {
        return getLayoutParams().height;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    /** 收起：回到初始状态，高度为0 */
    public void reset() {
        setState(STATE_NORMAL);
        setVisibleHeight(0);
    }

    /** 拉到height高：露出整个内容即为松开刷新 */
    public void pull(int height) {
        setVisibleHeight(height);
        setState(getVisibleHeight() >= getContentHeight() ? STATE_READY : STATE_NORMAL);
    }

    /** 松开：已是松开刷新且有action则刷新（整个露出）并执行action，否则收起 */
    public void release(Runnable action) {
        if (state == STATE_READY && action != null) {
            setState(STATE_REFRESHING);
            setVisibleHeight(contentHeight);
            action.run();
        } else {
            reset();
        }
    }

    public void setHeaderProgressBarDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }
}
