/*
 * Fills a BaseAdapter list with recommendation rows from CommuityListEntity items, showing an
 * image, title, view count, comment count and creation time. Rows reuse convertView. Views are
 * looked up once per inflated row, kept in a ViewHolder on the view's tag, and fetched from there
 * on later binds.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.entity.CommuityListEntity;

import java.util.List;

/**
 * 美容学苑推荐
 *
 */
public class SchoolRecommedAdapter extends BaseAdapter {
	Context context;
	List<CommuityListEntity> lists;

	public SchoolRecommedAdapter(Context context,List<CommuityListEntity> lists) {
		this.context=context;
		this.lists=lists;
	}
	@Override
	public int getCount() {
		// A null list gives a count of zero.
		return lists==null?0:lists.size();
	}

	@Override
	public Object getItem(int i) {
		return lists.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row id is simply the position.
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder=null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=View.inflate(context, R.layout.item_school_recommed,null);
			holder.common_img= (MyImageView) convertView.findViewById(R.id.common_img);
			holder.common_title= (TextView) convertView.findViewById(R.id.common_title);
			holder.common_viewNum= (TextView) convertView.findViewById(R.id.common_viewNum);
			holder.common_comment= (TextView) convertView.findViewById(R.id.common_comment);
			holder.common_time= (TextView) convertView.findViewById(R.id.common_time);
			convertView.setTag(holder);
		}else {
			holder= (ViewHolder) convertView.getTag();
		}
		CommuityListEntity  schoolRecommed=lists.get(i);
		NetUtil.getInstance().loadImage(schoolRecommed.img, holder.common_img);
		holder.common_title.setText(""+schoolRecommed.title);
		// The view count is followed by a fixed label. The concatenation also keeps setText from
		// reading a number as a resource id.
		holder.common_viewNum.setText(schoolRecommed.view_num + "浏览");
		holder.common_comment.setText(""+schoolRecommed.comment_num);
		holder.common_time.setText(schoolRecommed.create_time);
		return convertView;
	}
	class ViewHolder{
		private MyImageView common_img;
		private TextView  common_title,common_viewNum,common_comment,common_time;
	}
}
