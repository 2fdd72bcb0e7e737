/*
 * Shows video courses as a grid of cover and title, loading covers through one image loader. The
 * gz_text view serves as the VIP badge and is shown only when isfree is "1".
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
import com.garreza.model.ArticleInfo;
import com.talvalio.R;

import java.util.List;

/**
 * 视频课程网格：封面、标题，VIP专享（isfree为"1"）显示VIP标记
 */
public class VideoGridAdapter extends ArrayAdapter<ArticleInfo> {

	private final AbImageLoader mAbImageLoader;

	public VideoGridAdapter(Context context, List<ArticleInfo> list) {
		super(context, R.layout.gz_item_icon, list);
		mAbImageLoader = AbImageLoader.newInstance(context);
		mAbImageLoader.setEmptyImage(R.drawable.image_empty);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycles the cell view and inflates one only when none is passed.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.gz_item_icon, parent, false);
		}
		ArticleInfo video = getItem(position);
		mAbImageLoader.display((ImageView) AbViewHolder.get(convertView, R.id.gz_icon), video.getImg_url());
		((TextView) AbViewHolder.get(convertView, R.id.gz_name)).setText(video.getTitle());
		// "1".equals handles a null isfree and hides the badge for it. Setting either state on
		// every bind keeps a recycled cell from showing the previous video's badge. Only isfree is
		// read here, not IsFree.
		AbViewHolder.get(convertView, R.id.gz_text).setVisibility("1".equals(video.getIsfree()) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
