/*
 * Binds a list of maps to rows inflated from item_list, reusing each row's child views through a
 * ViewHolder kept as the row's tag. Each map supplies a title, a view count, isfree and isexp
 * flags, and an itemsIcon string. That string selects the image source: a bitmap already in
 * AbImageCache, a remote load through AbImageLoader, a drawable resource ID, or a file decoded
 * from storage.
 */
package com.garreza.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageCache;
import com.ab.image.AbImageLoader;
import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;
import com.talvalio.R;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 频道数据适配器
 */
public class ChannelAdapter extends BaseAdapter{
	
	/**
	 * 加载数据项
	 */
	static class ViewHolder {  
        ImageView itemsIcon;  
        TextView itemsTitle;  
        TextView itemsText;
        ImageView items_free;
        ImageView items_jc;
    }   
	
	private static String TAG = "ImageListAdapter";

	/** 上下文. */
	private Context mContext;
	/** The inflater. */
	private LayoutInflater mInflater;
	/** 数据列表. */
	private List mData;
	/** 资源ID. */
	private int mResource;
	/**ABImageLoader. */
	private AbImageLoader mAbImageLoader = null;
	
	public ChannelAdapter(Context context, List data) {
		this.mContext = context;
		this.mData = data;		
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 初始化图片工具
		mAbImageLoader = AbImageLoader.newInstance(this.mContext);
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
		ViewHolder myViewHolder;
		if (convertView == null) {
			myViewHolder = new ViewHolder();
			
			//取得item_list文件转换成View
			v = mInflater.inflate(R.layout.item_list, parent, false);
			myViewHolder.itemsIcon = (ImageView)v.findViewById(R.id.itemsIcon);
			myViewHolder.itemsTitle = (TextView)v.findViewById(R.id.itemsTitle);
			myViewHolder.itemsText = (TextView)v.findViewById(R.id.itemsText);
			myViewHolder.items_free = (ImageView)v.findViewById(R.id.items_free);
			myViewHolder.items_jc = (ImageView)v.findViewById(R.id.items_jc);
			v.setTag(myViewHolder); 
		} else {
			v = convertView;
			myViewHolder = (ViewHolder)v.getTag();  
		}
		
		
		// Each element must be a Map with String values; "isfree" and "isexp" must be present,
		// because equalsIgnoreCase is called on them.
		Map<String, Object> obj = (Map<String, Object>) mData.get(position);
		String imageUrl = (String)obj.get("itemsIcon");
		//文字
		myViewHolder.itemsTitle.setText((String)obj.get("itemsTitle"));
		myViewHolder.itemsText.setText((String)obj.get("itemsClick")+"次浏览");
		
		v.findViewById(R.id.progressBar);
		
		
		if (((String)obj.get("isfree")).equalsIgnoreCase("1")) {
			myViewHolder.items_free.setVisibility(View.VISIBLE);
		}else{
			myViewHolder.items_free.setVisibility(View.GONE);
			}
		
		// Both branches set both views, so a recycled row never keeps the previous item's badge or
		// count visibility.
		if (((String)obj.get("isexp")).equalsIgnoreCase("1")) {
			myViewHolder.items_jc.setVisibility(View.VISIBLE);
			
			myViewHolder.itemsText.setVisibility(View.GONE);
			
		}else{
			myViewHolder.items_jc.setVisibility(View.GONE);
			
			myViewHolder.itemsText.setVisibility(View.VISIBLE);
			
		}
		
		// The icon is tagged with its URL, so the lookup below finds this same view by that
		// string.
		myViewHolder.itemsIcon.setTag(imageUrl);
		
	
		
		ImageView imageView = (ImageView) v.findViewWithTag(imageUrl); 
		if(!AbStrUtil.isEmpty(imageUrl)){
			Bitmap bitmap = AbImageCache.getInstance().getBitmap(imageUrl);
			if(bitmap == null){
				//图片
				imageView.setImageResource(R.drawable.default_article);
				if(imageUrl.indexOf("http://") != -1 || imageUrl.indexOf("https://") != -1){
					mAbImageLoader.display(imageView, imageUrl);
				}else if(imageUrl.indexOf("/") == -1){
					try {
						int id =	Integer.parseInt(imageUrl);
						imageView.setImageDrawable(mContext.getResources().getDrawable(id));
					} catch (Exception e) {
						imageView.setImageResource(R.drawable.default_article);
					}
				}else{
					Bitmap mBitmap = AbFileUtil.getBitmapFromSD(new File(imageUrl), 1, 100, 100);
					// A null decode result falls back to the default image.
					if(mBitmap != null){
						imageView.setImageBitmap(mBitmap);
					}else{
						imageView.setImageResource(R.drawable.default_article);
					}
				}
			}else{
				imageView.setImageBitmap(bitmap);
			}
		}else{
			imageView.setImageResource(R.drawable.default_article);
			// With no URL the tag is cleared, so the view no longer matches a previous item's URL.
			imageView.setTag("");
		}
		return v;
	}

}
