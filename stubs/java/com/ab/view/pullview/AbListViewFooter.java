package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.ab.R;

/**
 * Replacement for AndBase's AbListViewFooter (AndBase is not served by any registry): the pull-up footer
 * (上拉加载更多 / 松开加载更多 / 正在加载).
 */
public class AbListViewFooter extends AbListViewHeader {

    public AbListViewFooter(Context context) {
        super(context, Gravity.TOP, R.string.ab_pull_load, R.string.ab_release_load, R.string.ab_loading_more);
    }

    public void setFooterProgressBarDrawable(Drawable drawable) {
        setHeaderProgressBarDrawable(drawable);
    }
}
