/*
 * A bar list whose rows open PostNewActivity, which reads the barId extra as the section to post
 * in.
 */
package com.garreza.adapter;

import android.content.Context;

import com.garreza.activity.PostNewActivity;
import com.garreza.model.BarList;

import java.util.List;

/**
 * 选择发帖的吧：点一行到该吧发帖
 */
public class SelectBarListAdapter extends AllBarListAdapter {

	public SelectBarListAdapter(Context context, List<BarList> list) {
		super(context, list, PostNewActivity.class);
	}
}
