/*
 * Shows FavChecker entries as rows of the item_paychecker layout, each with an avatar, nickname,
 * check name and end date, and loads the avatar through AbImageLoader.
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
import com.garreza.model.FavChecker;
import com.garreza.widget.RoundImageView;
import com.talvalio.R;

import java.util.List;

public class PayCheckerAdapter extends BaseAdapter {



	private LayoutInflater mInflater;
	private static String TAG = "ImageListAdapter";
	private List<FavChecker> mData;
	private Context mContext;
	private int mResource;
	private int[] mTo;
	
	
	private AbImageLoader mAbImageLoader = null;


	/**
	 * The to array gives four view ids in the order avatar, title, text, date; the row layout is
	 * fixed to item_paychecker, not passed in.
	 */
	public PayCheckerAdapter(Context context, List<FavChecker> data,int[] to) {
		mContext = context;
		mData =data;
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
			convertView = mInflater.inflate(R.layout.item_paychecker, parent, false);
		}

		RoundImageView itemsCherkerIcon =(RoundImageView)AbViewHolder.get(convertView, mTo[0]);
		TextView itemsCherkerTitle =(TextView)AbViewHolder.get(convertView, mTo[1]);
		TextView itemsCherkerText =(TextView)AbViewHolder.get(convertView, mTo[2]);
		TextView itemsCherkerDate =(TextView)AbViewHolder.get(convertView, mTo[3]);
		// Every field is rewritten on each call, so a recycled row never shows the previous
		// entry's text.
		itemsCherkerTitle.setText(mData.get(position).getNickName());
		itemsCherkerText.setText(mData.get(position).getCheckName());
		itemsCherkerDate.setText(mData.get(position).getEndDate());
		
		convertView.findViewById(R.id.progressBar);
		// String.replace swaps every ".com" in the avatar URL for ".cn", not only the first one; a
		// null avatar throws before display is reached.
		mAbImageLoader.display(itemsCherkerIcon, mData.get(position).getAvatar().replace(".com", ".cn"));

		return convertView;
	}

}
