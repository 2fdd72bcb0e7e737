/*
 * Base for ListView adapters whose subclasses supply a layout, a list of child view ids and a
 * binding step. getView inflates only when no row is recycled and caches each listed child in a
 * SparseArray kept as the row's tag. It then calls setUpView, followed by the two-argument getView
 * hook. The $ helpers read from the most recently prepared row, so they return that row's views
 * only inside setUpView or the hook for the same position.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class SimpleBaseAdapter extends BaseAdapter {

	protected Context mContext;
	/**
	 * One field shared by all rows; every getView call reassigns it to the current row's cache.
	 */
	private  SparseArray<View> holder;

	public SimpleBaseAdapter(Context context) {
		mContext = context;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/* 如果没有复用视图 */
		if (convertView == null) {
			/* 创建一个view */
			convertView = LayoutInflater.from(mContext).inflate(
					getLayoutRes(position), null);
			holder = new SparseArray<View>();
			// getSubViewId is consulted only on inflation. A null or empty array leaves the cache
			// empty, so every $ lookup then returns null.
			int[] subViewIds = getSubViewId(position);
			if (subViewIds != null && subViewIds.length > 0) {
				for (int i = 0; i < subViewIds.length; i++) {
					holder.put(subViewIds[i],
							convertView.findViewById(subViewIds[i]));
				}
			}
			convertView.setTag(holder);
		} else {
			holder = (SparseArray<View>) convertView.getTag();
		}
		// Binding runs before the hook, so the hook sees the view already filled.
		setUpView(position, convertView);
		return getView(position, convertView);
	}

	/**
	 * 
	 * @Description 布局文件
	 * @return
	 */
	public abstract int getLayoutRes(int position);

	/**
	 * 
	 * @Description 将控件放入数组 如 int[]{R.id.dialog_content,
	 *              R.id.dialog_btn_confirm,R.id.dialog_btn_cancel};
	 * @return
	 */
	public abstract int[] getSubViewId(int position);

	/**
	 * 
	 * @Description 控件数据设置
	 */
	protected abstract void setUpView(int position, View convertView);

	/**
	 * Hook for subclasses to adjust the finished item view; returns it unchanged by default.
	 */
	public View getView(int position, View convertView) {
		return convertView;
	}
	
	/**
	 * Each lookup returns null for ids not listed by getSubViewId, and a cast throws
	 * ClassCastException when the cached view is not of the requested class.
	 */
	public Button $btn(int id){
		Button t = (Button) holder.get(id,null);
		return t;
	}
	
	public TextView $text(int id){
		TextView t = (TextView) holder.get(id,null);
		return t;
	}
	
	public ImageView $img(int id){
		ImageView t = (ImageView) holder.get(id,null);
		return t;
	}

	public View $(int id) {
		return holder.get(id, null);
	}
}
