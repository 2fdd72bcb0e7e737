/*
 * Lists PostBacks replies as item_repost rows, each showing a nickname and a body; tapping the
 * nickname opens OtherUserActivity for that reply's user, and PostAdapter nests one of these lists
 * inside each post row.
 */
package com.garreza.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garreza.activity.OtherUserActivity;
import com.garreza.model.PostBacks;
import com.talvalio.R;

import java.util.List;

public class RePostAdapter extends BaseAdapter
{

	private Context mContext;
	List<PostBacks> repostList;

	/**
	 * A null list is allowed and counts as zero rows.
	 */
	public RePostAdapter(Context context, List<PostBacks> repostList)
	{
		mContext = context;
		this.repostList = repostList;
	}

	@Override
	public int getCount()
	{
		return repostList == null ? 0 : repostList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return repostList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		HolderView holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_repost, parent, false);
			holder = new HolderView();
			holder.itemsName = (TextView) convertView
					.findViewById(R.id.itemsName);
			holder.itemsContent = (TextView) convertView
					.findViewById(R.id.itemsContent);
			convertView.setTag(holder);
		} else
		{
			holder = (HolderView) convertView.getTag();
		}
		holder.itemsName.setText(this.repostList.get(position).getNickName());
		holder.itemsContent.setText(this.repostList.get(position).getBody());
		// A new listener is set on each bind because it captures this call's position; reusing the
		// old one would open the user of whatever reply the recycled row showed before.
		holder.itemsName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, OtherUserActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userId", repostList.get(position).getUserId());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Keeps both text views on the row's tag so recycled rows skip findViewById.
	 */
	public class HolderView
	{
		private TextView itemsName;
		private TextView itemsContent;
	}
}
