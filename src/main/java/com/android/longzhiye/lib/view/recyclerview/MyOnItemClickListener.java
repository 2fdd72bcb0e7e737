package com.android.longzhiye.lib.view.recyclerview;

import android.view.View;

/**
 * RecyclerView条目点击
 */
public interface MyOnItemClickListener {

    void onItemClick(View v, int position);
}
