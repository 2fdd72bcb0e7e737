/*
 * Shows MoneyInfo entries in rows inflated from a caller-given layout, each with a shortened title
 * and four more text fields. Rows are reused when offered, and the TextViews are found through
 * AbViewHolder using caller-given ids.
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
import com.garreza.model.MoneyInfo;

import java.util.List;

public class MoneyListAdapter extends BaseAdapter {
	private static String TAG = "ImageListAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MoneyInfo> mData;
	private int mResource;
	private int[] mTo;
	private AbImageLoader mAbImageLoader = null; 
	/**
	 * to must hold five view ids, in this order: title, subname1, subname, subvalue, subvalue1.
	 * The second slot gets subname1, not subname.
	 */
	public MoneyListAdapter(Context context, List<MoneyInfo> data,int resource, int[] to) {
		mContext = context;
		mData = data;
		mResource = resource;
		mTo = to;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		TextView itemsTitle=  AbViewHolder.get(view, mTo[0]);
		TextView subname1=  AbViewHolder.get(view, mTo[1]);
		TextView subname=  AbViewHolder.get(view, mTo[2]);
		TextView subvalue=  AbViewHolder.get(view, mTo[3]);
		TextView subvalue1=  AbViewHolder.get(view, mTo[4]);
		// A title longer than 12 characters is cut to its first 12 plus "...". Example: a
		// 15-character title shows 12 characters and "...", while exactly 12 shows unchanged. A
		// null title throws here.
		if(mData.get(position).getTitle().length()>12){
		 itemsTitle.setText(mData.get(position).getTitle().substring(0, 12)+"...");
		}else{
			itemsTitle.setText(mData.get(position).getTitle());
		}
		subname1.setText(mData.get(position).getSubname1());
		subname.setText(mData.get(position).getSubname());
		subvalue.setText(mData.get(position).getSubvalue());
		// Every field is set on each bind, so recycled rows keep no stale values.
		subvalue1.setText(mData.get(position).getSubvalue1());	
		return view;
	}

}
