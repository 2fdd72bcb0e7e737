/*
 * Shows Fileds entries as name and value pairs in rows inflated from a caller-given layout. Rows
 * are reused when the list offers a recycled view, and the two TextViews are found through
 * AbViewHolder using ids from the caller.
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
import com.garreza.model.Fileds;

import java.util.List;

public class MoneyContentAdapter extends BaseAdapter {
	private static String TAG = "ImageListAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Fileds> mData;
	private int mResource;
	private String[] mFrom;
	private int[] mTo;
	private AbImageLoader mAbImageLoader = null; 
	/**
	 * to must hold at least two view ids: index 0 gets the name and index 1 gets the value. A
	 * shorter array throws ArrayIndexOutOfBoundsException in getView.
	 */
	public MoneyContentAdapter(Context context, List<Fileds> data,int resource, int[] to) {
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
		// A new row is inflated against parent without attaching it, so the layout's own
		// parameters apply.
		if (convertView == null) {
			view = mInflater.inflate(mResource, parent, false);
		} else {
			view = convertView;
		}
		TextView itemsTitle=  AbViewHolder.get(view, mTo[0]);
		TextView itemsText=  AbViewHolder.get(view, mTo[1]);
		itemsTitle.setText(mData.get(position).getName());
		// Both fields are rewritten on every bind, so a recycled row never keeps text from its
		// earlier position.
		itemsText.setText(mData.get(position).getValue());
		return view;
	}

}
