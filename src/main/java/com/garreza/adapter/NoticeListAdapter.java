/*
 * Shows NoticeInfo reply notices in rows inflated from a caller-given layout. Each row shows an
 * avatar, the author, the time and the reply body, plus a line naming the replied-to thread or
 * comment. Rows are reused when offered, and the views are found through AbViewHolder using
 * caller-given ids.
 */
package com.garreza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbViewHolder;
import com.garreza.model.NoticeInfo;
import com.garreza.widget.RoundImageView;

import java.util.List;

public class NoticeListAdapter extends BaseAdapter {
	private static String TAG = "SaLongListAdapter";
	private AbImageLoader mAbImageLoader = null; 
	private Context mContext;
	private LayoutInflater mInflater;
	private List<NoticeInfo> mData;
	private int mResource;
	private int[] mTo;

	/**
	 * to must hold five ids in order: a RoundImageView for the avatar, then TextViews for author,
	 * time, body and reply target. A wrong view type at any slot throws ClassCastException.
	 */
	public NoticeListAdapter(Context context, List<NoticeInfo> data,int resource, int[] to) {
		mContext = context;
		mData = data;
		mResource = resource;
		mTo = to;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAbImageLoader=AbImageLoader.newInstance(mContext);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		if (convertView == null) {
			view = mInflater.inflate(mResource, parent, false);
		} else {
			view = convertView;
		}
		RoundImageView img_postavatar=  AbViewHolder.get(view, mTo[0]);
		TextView txt_postauthor=  AbViewHolder.get(view, mTo[1]);
		TextView txt_posttime=  AbViewHolder.get(view, mTo[2]);
		TextView txt_postbody=  AbViewHolder.get(view, mTo[3]);
		TextView txt_myreply=  AbViewHolder.get(view, mTo[4]);
		mAbImageLoader.display(img_postavatar, mData.get(position).getAvtar());
		txt_postauthor.setText(mData.get(position).getLeadingActor());
		txt_posttime.setText(mData.get(position).getDateCreated());
		// The body is prefixed with "回复" and three spaces, for example "回复   ok" for body "ok".
		txt_postbody.setText("回复   "+mData.get(position).getBody());

		 // Template names are compared ignoring case. "NewThreadReply" gives the thread line,
		 // "NewPostReply" gives the comment line, and a null template name throws.
		 if(mData.get(position).getTemplateName().equalsIgnoreCase("NewThreadReply")){
			 txt_myreply.setText("回复我的帖子:"+mData.get(position).getRelativeObjectName());
		 }else if(mData.get(position).getTemplateName().equalsIgnoreCase("NewPostReply")){
			 txt_myreply.setText("回复我的评论:"+mData.get(position).getRelativeObjectName());
		 }else{
			 // Clears the target line for other templates, so a recycled row does not keep the
			 // previous notice's text.
			 txt_myreply.setText("");
		 }
		return view;
	}

}
