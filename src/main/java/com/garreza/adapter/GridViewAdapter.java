/*
 * Builds a grid of icon cells in which icons[i] is a drawable resource and the label is the
 * "classname" entry of data[i]. Both are indexed by the same position.
 */
package com.garreza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.talvalio.R;

import java.util.HashMap;
import java.util.List;

/**
 * 图标网格：icons[i]配data[i]的"classname"
 */
public class GridViewAdapter extends ArrayAdapter<HashMap<String, Object>> {

	/**
	 * Must hold at least as many resource ids as data has items, since getView indexes it by
	 * position.
	 */
	private final int[] mIcons;

	public GridViewAdapter(Context context, int[] icons, List<HashMap<String, Object>> data) {
		super(context, R.layout.gz_item_icon, data);
		mIcons = icons;
	}

	/**
	 * The classname value is cast to String, so any other type in the map throws
	 * ClassCastException; a missing key shows empty text.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.gz_item_icon, parent, false);
		}
		((ImageView) AbViewHolder.get(convertView, R.id.gz_icon)).setImageResource(mIcons[position]);
		((TextView) AbViewHolder.get(convertView, R.id.gz_name)).setText((String) getItem(position).get("classname"));
		return convertView;
	}
}
