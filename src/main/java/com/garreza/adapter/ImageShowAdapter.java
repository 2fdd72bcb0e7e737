/*
 * Shows a list of Images, one full-screen-width picture per row. Each path is sorted by form: web
 * URLs go to AbImageLoader, a string with no slash is read as a drawable resource id, and anything
 * else is decoded from a local file. AbImageCache is checked before any of these. The context must
 * be an Activity, since the screen width is read from its window.
 */
package com.garreza.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ab.image.AbImageCache;
import com.ab.image.AbImageLoader;
import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;
import com.garreza.model.Images;
import com.talvalio.R;

import java.io.File;
import java.util.List;

public class ImageShowAdapter extends BaseAdapter {
	private Context mContext;
	private List<Images> mImagePaths = null;

	private int mHeight;
	private int mWidth;
	private AbImageLoader mAbImageLoader  = null;
	/**
	 * width and height are used only to bound local file decoding. The loader caps web images at
	 * 750 pixels wide and uses placeholders for loading, error and empty states.
	 */
	public ImageShowAdapter(Context context, List<Images> imagePaths,int width,int height) {
		mContext = context;
		mImagePaths = imagePaths;
		mWidth = width;
		mHeight = height;
		mAbImageLoader = new AbImageLoader(mContext);
		mAbImageLoader.setMaxWidth(750);
		mAbImageLoader.setLoadingImage(R.drawable.image_loading);
		mAbImageLoader.setErrorImage(R.drawable.image_error);
		mAbImageLoader.setEmptyImage(R.drawable.image_empty);
		
	}

	@Override
	public int getCount() {
		return mImagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return mImagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contentimg, parent, false);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Clears the bitmap a recycled view may still hold, so an old picture never shows while
		// the new one loads.
		holder.iv_icon.setImageBitmap(null);

		final String imagePath = mImagePaths.get(position).getImg();

		//设置Tag可以使Item自己去加载
		holder.iv_icon.setTag(imagePath);
		// findViewWithTag finds nothing for a null tag
		final ImageView imageView = imagePath == null ? holder.iv_icon : (ImageView) convertView.findViewWithTag(imagePath);
		if(!AbStrUtil.isEmpty(imagePath)){
			//使用自定义缓存
			Bitmap bitmap = AbImageCache.getInstance().getBitmap(imagePath);
			if(bitmap == null){
				imageView.setImageResource(R.drawable.image_loading);
				if(imagePath.indexOf("http://")!=-1 || imagePath.indexOf("https://")!=-1){
					mAbImageLoader.display(imageView, imagePath);
				}else if(imagePath.indexOf("/")==-1){
					try{
						int resId = Integer.parseInt(imagePath);
						imageView.setImageDrawable(mContext.getResources().getDrawable(resId));
					}catch(Exception e){
						imageView.setImageResource(R.drawable.image_error);
					}
				}else{
					Bitmap mBitmap = AbFileUtil.getBitmapFromSD(new File(imagePath),1,mWidth, mHeight);
					if(mBitmap!=null){
						imageView.setImageBitmap(mBitmap);
					}else{
						imageView.setImageResource(R.drawable.image_empty);
					}
				}
			}else{
				imageView.setImageBitmap(bitmap);
			}
		}else{
			imageView.setImageResource(R.drawable.image_empty);
			// Resets the tag so an empty row keeps no path from a previous bind.
			imageView.setTag("");
		}
		DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm); 
        // Example: a 1080-pixel-wide screen gives rows 1080 pixels wide with height capped at
        // 5400. adjustViewBounds keeps the aspect ratio inside these limits.
        int screenWidth = dm.widthPixels;      
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = screenWidth; 
        lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(lp);
        // maxWidth会保证图片尺寸如果大于最大值，会等比缩小，以保证不会超出最大值
        	imageView.setMaxWidth(screenWidth);
        	imageView.setMaxHeight(screenWidth*5);
        	holder.iv_icon.setAdjustViewBounds(true);
       
		return convertView;
	}
	public static  class ViewHolder {
		public ImageView iv_icon;
		public ImageView mImageView1;
		public ImageView mImageView2;
	}
	/**
	 * Empties the list passed to the constructor itself, so the caller's reference is cleared too.
	 */
	public void clearItems() {     
		mImagePaths.clear();     
		notifyDataSetChanged();     
		}

}
