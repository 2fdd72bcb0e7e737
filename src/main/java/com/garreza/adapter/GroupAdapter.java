/*
 * Shows plain strings, one per row, in the platform's single-line layout, which fills its TextView
 * with each item's text.
 */
package com.garreza.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 一行一个文字的列表（帖子分页选择）
 */
public class GroupAdapter extends ArrayAdapter<String> {

	public GroupAdapter(Context context, List<String> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}
}
