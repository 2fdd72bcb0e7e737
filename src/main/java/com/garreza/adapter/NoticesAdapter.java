/*
 * Binds a list of Notices to rows inflated from a layout the caller passes in, reusing recycled
 * rows and finding each child view through AbViewHolder by the ids in the to array.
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
import com.garreza.model.Notices;

import java.util.List;

public class NoticesAdapter extends BaseAdapter {



	private LayoutInflater mInflater;
	private static String TAG = "SaLongListAdapter";
	private List<Notices> mData;
	private Context mContext;
	private int mResource;
	private int[] mTo;
	
	
	private AbImageLoader mAbImageLoader = null;


	/**
	 * The to array must hold at least three view ids, in the order title, read marker, time, all
	 * inside the resource layout; data must be non-null because getCount reads its size.
	 */
	public NoticesAdapter(Context context, List<Notices> data, int resource,int[] to) {
		mContext = context;
		mData =data;
		mResource = resource;
		mTo = to;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAbImageLoader = AbImageLoader.newInstance(mContext);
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);
		}

		TextView txt_title =(TextView)AbViewHolder.get(convertView, mTo[0]);
		TextView txt_isread =(TextView)AbViewHolder.get(convertView, mTo[1]);
		TextView txt_time =(TextView)AbViewHolder.get(convertView, mTo[2]);
		
		txt_title.setText(mData.get(position).getTitle());
		
		// Both branches set visibility because a recycled row keeps the previous row's state; a
		// state of "1" (any case) hides the marker, any other value shows it, and a null state
		// throws.
		if (mData.get(position).getState().equalsIgnoreCase("1")) {
			txt_isread.setVisibility(View.GONE);
		}else {
			txt_isread.setVisibility(View.VISIBLE);
		}

		txt_time.setText(mData.get(position).getAdd_time());
		
		

		return convertView;
	}

}
