/*
 * Binds maps describing classes to a caller-supplied layout. mTo gives five view IDs in order:
 * icon, title, study count, isfree badge and isexp badge. Each row's text and badges come from
 * fixed map keys, and the icon is always handed to AbImageLoader.
 */
package com.garreza.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbViewHolder;
import com.talvalio.R;

import java.util.List;
import java.util.Map;

/**
 * 列表适配器
 */
public class ClassImageListAdapter extends BaseAdapter {

	/** 上下文. */
	private Context mContext;
	
	/** The inflater. */
	private LayoutInflater mInflater;

	/** 数据列表. */
	private List mData;
	
	/** 资源ID. */
	private int mResource;
	
	private String[] mFrom;
	
	private int[] mTo;
	
	/**ABImageLoader. */
	private AbImageLoader mAbImageLoader = null;

	public ClassImageListAdapter(Context context, List data,
			int resource, String[] from, int[] to) {
		this.mContext = context;
		this.mData = data;		
		this.mResource = resource;
		this.mFrom = from;
		this.mTo = to;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAbImageLoader = AbImageLoader.newInstance(mContext);
	}
	
	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v; 
		if(convertView == null){
			v = mInflater.inflate(mResource, parent, false);
		}else{
			v = convertView;
		}
		ImageView itemsIcon = AbViewHolder.get(v,mTo[0]);
		TextView itemsTitle = AbViewHolder.get(v,mTo[1]);
		TextView itemsText = AbViewHolder.get(v,mTo[2]);
		// mTo must hold at least five IDs; indexes 3 and 4 are the two badges.
		ImageView isfree = AbViewHolder.get(v,mTo[3]);
        ImageView isexp = AbViewHolder.get(v,mTo[4]);
		
		Map<String, Object> obj = (Map<String, Object>) mData.get(position);
		String imageUrl = (String)obj.get("itemsIcon");
		//文字
		itemsTitle.setText((String)obj.get("itemsTitle"));
		
		itemsText.setText((String)obj.get("itemsClick")+"次学习");
		Log.e("iffree", (String)obj.get("isfree"));
		
		
		// "isfree" must be present, since it is dereferenced; an empty value, or any value other
		// than "1", hides the badge. Example: "0" hides it.
		if (!((String)obj.get("isfree")).equalsIgnoreCase("")) {
			if (((String)obj.get("isfree")).equalsIgnoreCase("1")) {
				isfree.setVisibility(View.VISIBLE);
			}else{
				isfree.setVisibility(View.GONE);
				}
		}else{
			isfree.setVisibility(View.GONE);
		}
		
		// When "isexp" is absent, neither the badge nor the count text is changed, so both keep
		// the visibility the reused view already had.
		if (obj.get("isexp") != null) {
		if (((String)obj.get("isexp")).equalsIgnoreCase("1")) {
					isexp.setVisibility(View.VISIBLE);
					itemsText.setVisibility(View.GONE);
				}else{
					isexp.setVisibility(View.GONE);
					itemsText.setVisibility(View.VISIBLE);
			}
		}
		
		v.findViewById(R.id.progressBar);
		
		// Every URL, including a null or empty one, goes straight to the loader; no placeholder is
		// set here first.
		mAbImageLoader.display(itemsIcon, imageUrl);
		
		return v;
	}

}
