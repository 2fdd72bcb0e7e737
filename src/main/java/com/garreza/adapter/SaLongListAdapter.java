/*
 * Binds Hd items to rows of a layout the caller passes in, showing the values of getTitle,
 * getZhaiyao and getHdEndDate, and cycling the row background through three drawables by position.
 */
package com.garreza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbViewHolder;
import com.garreza.model.Hd;
import com.talvalio.R;

import java.util.List;

public class SaLongListAdapter extends BaseAdapter {



	private LayoutInflater mInflater;
	private static String TAG = "SaLongListAdapter";
	private List<Hd> mData;
	private Context mContext;
	private int mResource;
	private int[] mTo;
	
	
	private AbImageLoader mAbImageLoader = null;


	/**
	 * The to array must list four ids in the order title, text, date, background container, all
	 * inside the resource layout; data must be non-null because getCount reads its size.
	 */
	public SaLongListAdapter(Context context, List<Hd> data, int resource,int[] to) {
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


		TextView itemsTitle =(TextView)AbViewHolder.get(convertView, mTo[0]);
		TextView itemsText =(TextView)AbViewHolder.get(convertView, mTo[1]);
		TextView itemsDate =(TextView)AbViewHolder.get(convertView, mTo[2]);
		LinearLayout ll_salong = (LinearLayout)AbViewHolder.get(convertView, mTo[3]);
		
		// position % 3 picks the background: 0 gives icon_slred, 1 gives icon_slzise and 2 gives
		// icon_slgreen, so position 4 (4 % 3 = 1) gets icon_slzise; positions are never negative,
		// so one branch always runs and a recycled row never keeps its old color.
		if (position% 3 == 1) {
			ll_salong.setBackgroundResource(R.drawable.icon_slzise);
		}else if (position% 3 == 2) {
			ll_salong.setBackgroundResource(R.drawable.icon_slgreen);
		}else if (position% 3 == 0) {
			ll_salong.setBackgroundResource(R.drawable.icon_slred);
		}
		itemsTitle.setText(mData.get(position).getTitle());
		itemsText.setText(mData.get(position).getZhaiyao());
		itemsDate.setText(mData.get(position).getHdEndDate());

		return convertView;
	}

}
