/*
 * Lists bars with logo, name and description, and opens a target screen for the tapped bar. The
 * public constructor targets HomeBar; the protected one lets a subclass pick another screen. That
 * screen receives the bar's section id as barId and pubsort set to true.
 */
package com.garreza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbViewHolder;
import com.garreza.activity.HomeBar;
import com.garreza.model.BarList;
import com.talvalio.R;

import java.util.List;

/**
 * 全部吧列表（图标、吧名、简介），点一行进入该吧
 */
public class AllBarListAdapter extends ArrayAdapter<BarList> {

	/**
	 * The activity class started from a row tap, fixed at construction.
	 */
	private final Class<?> mTarget;
	private final AbImageLoader mAbImageLoader;

	public AllBarListAdapter(Context context, List<BarList> list) {
		this(context, list, HomeBar.class);
	}

	/** target：点一行打开的界面，收到extras barId和pubsort=true */
	protected AllBarListAdapter(Context context, List<BarList> list, Class<?> target) {
		super(context, R.layout.gz_item_bar, list);
		mTarget = target;
		mAbImageLoader = AbImageLoader.newInstance(context);
		mAbImageLoader.setEmptyImage(R.drawable.image_empty);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled; a layout is inflated only when convertView is null.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.gz_item_bar, parent, false);
		}
		final BarList bar = getItem(position);
		mAbImageLoader.display((ImageView) AbViewHolder.get(convertView, R.id.gz_icon), bar.getLogoImage());
		((TextView) AbViewHolder.get(convertView, R.id.gz_name)).setText(bar.getName());
		((TextView) AbViewHolder.get(convertView, R.id.gz_text)).setText(bar.getDescription());
		// A new listener is set on every bind, so a recycled row opens the bar it now shows; bar
		// is final so the listener can capture it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), mTarget);
				intent.putExtra("barId", bar.getSectionId());
				intent.putExtra("pubsort", true);
				getContext().startActivity(intent);
			}
		});
		return convertView;
	}
}
