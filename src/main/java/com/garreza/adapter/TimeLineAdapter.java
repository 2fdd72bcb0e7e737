/*
 * Shows level rows of icon, level name and benefit text, reusing the bar row layout. Icons are
 * local drawable resources, not loaded URLs.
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
import com.garreza.model.TimeLine;
import com.talvalio.R;

import java.util.List;

/**
 * 等级时间轴：图标、等级名、优惠
 */
public class TimeLineAdapter extends ArrayAdapter<TimeLine> {

	public TimeLineAdapter(Context context, List<TimeLine> list) {
		super(context, R.layout.gz_item_bar, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycles the row view and inflates one only when none is passed.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.gz_item_bar, parent, false);
		}
		// getImageview must return a drawable resource id, since it goes to setImageResource.
		TimeLine item = getItem(position);
		((ImageView) AbViewHolder.get(convertView, R.id.gz_icon)).setImageResource(item.getImageview());
		((TextView) AbViewHolder.get(convertView, R.id.gz_name)).setText(item.getRankName());
		((TextView) AbViewHolder.get(convertView, R.id.gz_text)).setText(item.getText());
		return convertView;
	}
}
