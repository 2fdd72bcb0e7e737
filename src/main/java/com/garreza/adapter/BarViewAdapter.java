/*
 * Shows followed bars as a grid of logo and name in the icon layout, loading each logo from its
 * URL through one image loader. It sets no click handling on cells.
 */
package com.garreza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbViewHolder;
import com.garreza.model.FBar;
import com.talvalio.R;

import java.util.List;

/**
 * 关注的吧（图标、吧名）网格
 */
public class BarViewAdapter extends ArrayAdapter<FBar> {

	private final AbImageLoader mAbImageLoader;

	public BarViewAdapter(Context context, List<FBar> list) {
		super(context, R.layout.gz_item_icon, list);
		mAbImageLoader = AbImageLoader.newInstance(context);
		mAbImageLoader.setEmptyImage(R.drawable.image_empty);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycles the cell view and inflates one only when none is passed.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.gz_item_icon, parent, false);
		}
		// Each bind sets both image and name, so a recycled cell does not keep the previous bar's
		// values.
		mAbImageLoader.display((ImageView) AbViewHolder.get(convertView, R.id.gz_icon), getItem(position).getLogoImage());
		((TextView) AbViewHolder.get(convertView, R.id.gz_name)).setText(getItem(position).getName());
		return convertView;
	}
}
