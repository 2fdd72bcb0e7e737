/*
 * Shows Images in rows built from a caller-given layout, each with a thumbnail loaded at up to
 * 100×100 pixels. The image URL is rewritten before it is loaded.
 */
package com.garreza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ab.image.AbImageLoader;
import com.garreza.model.Images;
import com.talvalio.R;

import java.util.List;

public class ImgListAdapter extends BaseAdapter {
	private Context mContext;
	List<Images> imglist;
	private int mres;
	private AbImageLoader mAbImageLoader = null;
	/**
	 * res is the row layout, and it must contain a view with id iv_icon, or getView fails when it
	 * uses the holder.
	 */
	public ImgListAdapter(Context context,List<Images> imglist,int res) {
		this.mContext=context;
		this.mres=res;
		this.imglist=imglist;
		mAbImageLoader=AbImageLoader.newInstance(mContext);
		mAbImageLoader.setLoadingImage(R.drawable.image_loading);
	}

	@Override
	public int getCount() {
		return imglist.size();
	}

	@Override
	public Object getItem(int position) {
		return imglist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 HolderView holder;
			if (convertView==null) {
				holder = new HolderView();
				convertView = LayoutInflater.from(mContext).inflate(mres, parent, false);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_icon);
				convertView.setTag(holder);
			}else {
				holder = (HolderView) convertView.getTag();
			}	
			// The size limits are set on the shared loader on every bind, so they apply to all
			// later loads from this adapter.
			mAbImageLoader.setMaxWidth(100);
			mAbImageLoader.setMaxHeight(100);
			mAbImageLoader.display(holder.iv_pic, imglist.get(position).getImg().replace(".com", ".cn").replace("http:img", "http://img"));
			
		return convertView;
	}
	public class HolderView {
		private ImageView iv_pic;
	}

}
