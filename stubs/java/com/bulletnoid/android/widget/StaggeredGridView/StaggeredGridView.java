/*
 * Item clicks, long clicks and reaching the bottom are passed from the PLA_AdapterView base to
 * this class's listeners. A long click with no listener counts as unhandled, and setting a header
 * or footer empties its layout first.
 */
package com.bulletnoid.android.widget.StaggeredGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.huewu.pla.lib.internal.PLA_AdapterView;

/**
 * Replacement for bulletnoid's StaggeredGridView (not served by any registry), built on the PLA replacement's
 * multi-column list: items in two staggered columns with a margin, one header and one footer view (not counted
 * in positions), and a callback when scrolled to the end.
 */
public class StaggeredGridView extends PLA_AdapterView<ListAdapter> {

    public interface OnItemClickListener {
        void onItemClick(StaggeredGridView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(StaggeredGridView parent, View view, int position, long id);
    }

    public interface OnLoadmoreListener {
        void onLoadmore();
    }

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnLoadmoreListener loadmoreListener;

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemMargin(int margin) {
        itemMargin = margin;
        layoutItems();
    }

    public void setHeaderView(View view) {
        headerLayout.removeAllViews();
        headerLayout.addView(view);
    }

    public void setFooterView(View view) {
        footerLayout.removeAllViews();
        footerLayout.addView(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    @Override
    protected void performItemClick(View view, int index, long id) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, view, index, id);
        }
    }

    @Override
    protected boolean performItemLongClick(View view, int index, long id) {
        return itemLongClickListener != null && itemLongClickListener.onItemLongClick(this, view, index, id);
    }

    @Override
    protected void onScrolledToBottom() {
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore();
        }
    }
}
