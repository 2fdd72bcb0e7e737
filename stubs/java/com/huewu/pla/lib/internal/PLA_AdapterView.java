/*
 * Item views are built from the adapter as needed and kept, and none are ever reused. In this
 * stub, long clicks are never consumed and no item long-click listener can be set; the library's
 * adapter view passes long clicks to an OnItemLongClickListener.
 */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Replacement for huewu's PLA_AdapterView (the PinterestLikeAdapterView library is not served by any registry):
 * a scrolling multi-column list: header views, the adapter's items in two columns (each item goes to the shorter
 * column), footer views. Items are made again on every data change; positions count the header views.
 */
public class PLA_AdapterView<T extends Adapter> extends ScrollView {

    public interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }

    private static final int COLUMNS = 2;

    protected final LinearLayout headerLayout;
    protected final LinearLayout footerLayout;
    private final LinearLayout columnLayout;
    protected int itemMargin;
    private T adapter;
    private OnItemClickListener itemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutItems();
        }

        @Override
        public void onInvalidated() {
            layoutItems();
        }
    };

    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        columnLayout = new LinearLayout(context);
        footerLayout = new LinearLayout(context);
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        body.addView(headerLayout);
        body.addView(columnLayout);
        body.addView(footerLayout);
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(T adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        layoutItems();
    }

    public T getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    protected void layoutItems() {
        columnLayout.removeAllViews();
        LinearLayout[] columns = new LinearLayout[COLUMNS];
        int[] heights = new int[COLUMNS];
        int width = (getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels) / COLUMNS - itemMargin;
        for (int c = 0; c < COLUMNS; c++) {
            columns[c] = new LinearLayout(getContext());
            columns[c].setOrientation(LinearLayout.VERTICAL);
            columnLayout.addView(columns[c], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        for (int i = 0, n = adapter == null ? 0 : adapter.getCount(); i < n; i++) {
            int c = heights[1] < heights[0] ? 1 : 0;
            // This passes no view to reuse, so every item is built fresh on each layout, unlike
            // the library, which recycles item views as they scroll.
            View item = adapter.getView(i, null, columns[c]);
            int index = i;
            long id = adapter.getItemId(i);
            item.setOnClickListener(v -> performItemClick(v, index, id));
            item.setOnLongClickListener(v -> performItemLongClick(v, index, id));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(itemMargin / 2, itemMargin / 2, itemMargin / 2, itemMargin / 2);
            columns[c].addView(item, lp);
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heights[c] += item.getMeasuredHeight() + itemMargin;
        }
    }

    /** index是第几个item，报出的position要加上头部视图数 */
    protected void performItemClick(View view, int index, long id) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, view, headerLayout.getChildCount() + index, id);
        }
    }

    /**
     * This always returns false, so a long click is never handled here and passes on, where the
     * library would call an item long-click listener.
     */
    protected boolean performItemLongClick(View view, int index, long id) {
        return false;
    }

    /** 滚到底部时调用 */
    protected void onScrolledToBottom() {
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (t > oldt && t + getHeight() >= getChildAt(0).getHeight()) {
            onScrolledToBottom();
        }
    }
}
