/*
 * Binds CheckerComment objects to a caller-supplied layout. mTo supplies three view IDs in a fixed
 * order: the first shows the username, the second a satisfaction label derived from the status,
 * and the third the comment text.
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
import com.garreza.model.CheckerComment;

import java.util.List;

/**
 * 列表适配器
 */
public class CheckerCommentListAdapter extends BaseAdapter {
	
	private static String TAG = "SaLongListAdapter";

	/** 上下文. */
	private Context mContext;
	
	/** The inflater. */
	private LayoutInflater mInflater;

	/** 数据列表. */
	private List<CheckerComment> mData;
	
	/** 资源ID. */
	private int mResource;
	
	/**
	 * Must hold at least three IDs in the order title, rating text, comment view; getView reads
	 * indexes 0 to 2.
	 */
	private int[] mTo;
	
	/**ABImageLoader. */
	private AbImageLoader mAbImageLoader = null;
	
	public CheckerCommentListAdapter(Context context, List<CheckerComment> data,
			int resource, int[] to) {
		this.mContext = context;
		this.mData = data;		
		this.mResource = resource;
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
		TextView itemsTitle = AbViewHolder.get(v,mTo[0]);
		TextView itemsText = AbViewHolder.get(v,mTo[1]);
		TextView itemsDate = AbViewHolder.get(v,mTo[2]);
		//文字
		
		
		itemsTitle.setText(mData.get(position).getUsername());
		// The third view, named for a date, receives the comment text.
		itemsDate.setText(mData.get(position).getComment());
		
		// The constant is on the left, so a null status matches no branch and gives an empty
		// label. Example: status "2" selects the middle label; "4" or null gives "".
		if ("3".equalsIgnoreCase(mData.get(position).getStatus())) {
			itemsText.setText("非常满意");
			
		}else if ("2".equalsIgnoreCase(mData.get(position).getStatus())) {
			itemsText.setText("满意");
		}else if ("1".equalsIgnoreCase(mData.get(position).getStatus())) {
			itemsText.setText("基本满意");
		}else {
			// The empty label is set explicitly so a recycled row doesn't keep the previous
			// rating.
			itemsText.setText("");
		}
		
		return v;
	}

}
