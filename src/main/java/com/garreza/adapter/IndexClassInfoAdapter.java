/*
 * Binds a list of string-keyed maps to cells inflated from item_indexclass. Each cell shows an
 * image loaded from the map's "imgurl" value and a label from its "classname" value, and inflated
 * cells are reused through a holder kept in their tag.
 */
package com.garreza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.talvalio.R;

import java.util.HashMap;
import java.util.List;

public class IndexClassInfoAdapter extends BaseAdapter {
	List<HashMap<String, Object>> listData;
	private Context context;
	AbImageLoader mAbImageLoader;


	/**
	 * The caller's list is kept as given, so the adapter reflects later edits to it after
	 * notifyDataSetChanged. A null list makes getCount throw.
	 */
	public IndexClassInfoAdapter(Context context,List<HashMap<String, Object>> listData1) {
		super();	
		this.context = context;
		this.listData = listData1;
		this.context=context;		
		mAbImageLoader=AbImageLoader.newInstance(context);
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// Child views are looked up only when a new cell is inflated, and a recycled cell hands
		// back its holder from the tag.
		if (convertView==null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_indexclass, null);
			holderView.iv_pic = (ImageView) convertView.findViewById(R.id.iv_adapter_grid_pic);
			holderView.classname=(TextView) convertView.findViewById(R.id.classname);
			convertView.setTag(holderView);
		}else {
			holderView = (HolderView) convertView.getTag();
		}	
		mAbImageLoader.setEmptyImage(R.drawable.image_empty);
		// Both values are cast to String, so a map entry of any other type throws
		// ClassCastException.
		mAbImageLoader.display(holderView.iv_pic, (String)listData.get(position).get("imgurl"));
		holderView.classname.setText((String)listData.get(position).get("classname"));;
		return convertView;
	}
	public class HolderView {
		private ImageView iv_pic;	
		private TextView classname;
	}
}
