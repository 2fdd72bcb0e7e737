/*
 * Behaves exactly like IndexListAdapter: keys in from bind to views in to, and ImageView values
 * load as image URLs.
 */
package com.garreza.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 收藏文章列表（图片、标题、浏览数）
 */
public class ImageListAdapter extends IndexListAdapter {

	public ImageListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
