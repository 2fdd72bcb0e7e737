/*
 * Lists news comments with avatar, name, time and text, loading avatars through one image loader.
 * removeItem lets the owner drop a comment by its row position.
 */
package com.garreza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbViewHolder;
import com.garreza.model.Comment;
import com.garreza.widget.RoundImageView;
import com.talvalio.R;

import java.util.List;

/**
 * 资讯评论列表：头像、昵称、时间、内容
 */
public class CommentAdapter extends ArrayAdapter<Comment> {

	private final AbImageLoader mAbImageLoader;

	public CommentAdapter(Context context, List<Comment> list) {
		super(context, R.layout.gz_item_comment, list);
		mAbImageLoader = AbImageLoader.newInstance(context);
		mAbImageLoader.setEmptyImage(R.drawable.icon_default);
	}

	/** 从列表中去掉一条并刷新 */
	public void removeItem(int position) {
		// ArrayAdapter.remove notifies the list by default, so no separate notifyDataSetChanged is
		// needed; position must be within 0 to getCount()-1.
		remove(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.gz_item_comment, parent, false);
		}
		Comment comment = getItem(position);
		// The icon view is cast to RoundImageView, so gz_item_comment must declare that widget
		// under gz_icon.
		mAbImageLoader.display((RoundImageView) AbViewHolder.get(convertView, R.id.gz_icon), comment.getAvatar());
		((TextView) AbViewHolder.get(convertView, R.id.gz_name)).setText(comment.getUser_name());
		((TextView) AbViewHolder.get(convertView, R.id.gz_time)).setText(comment.getAdd_time());
		((TextView) AbViewHolder.get(convertView, R.id.gz_text)).setText(comment.getContent());
		return convertView;
	}
}
