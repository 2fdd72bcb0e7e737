/*
 * Fills a BaseAdapter list with comment rows from SchoolDetailEntity items, each showing an
 * avatar, user name, comment text and time. Rows are reused through convertView. Their child views
 * are cached in a ViewHolder stored as the view's tag.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.entity.SchoolDetailEntity;

import java.util.List;

/**
 * 美容学苑-详情-评论
 *
 */
public class SchoolCommentAdapter extends BaseAdapter {
	Context context;
	List<SchoolDetailEntity> lists;

	public SchoolCommentAdapter(Context context,List<SchoolDetailEntity> lists) {
		this.context=context;
		this.lists=lists;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return lists==null?0:lists.size();
	}

	@Override
	public Object getItem(int i) {
		return lists.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder=null;
		// A new row is inflated and its views are looked up once. A reused row fetches the same
		// holder from its tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.item_school_detail_comment,null);
			holder.common_img= (MyImageView) convertView.findViewById(R.id.common_img);
			holder.common_userName= (TextView) convertView.findViewById(R.id.common_userName);
			holder.common_comment= (TextView) convertView.findViewById(R.id.common_comment);
			holder.common_time= (TextView) convertView.findViewById(R.id.common_time);
			convertView.setTag(holder);
		}else {
			holder= (ViewHolder) convertView.getTag();
		}
		SchoolDetailEntity schoolDetailEntity=lists.get(i);
		holder.common_img.setCircular().build();
		// An empty or missing avatar URL falls back to the default head image, so a reused row
		// gets a new image on either path.
		if(ValidateUtil.strIsNull(schoolDetailEntity.user_avatar)){
			holder.common_img.setImageResource(R.mipmap.ic_default_head);
		}else {
			NetUtil.getInstance().loadImage(schoolDetailEntity.user_avatar, holder.common_img);
		}
		// Concatenating with an empty string turns any value into text, so a null name or null
		// content shows as the word null.
		holder.common_userName.setText("" + schoolDetailEntity.user_name);
		holder.common_comment.setText("" + schoolDetailEntity.content);
		holder.common_time.setText(schoolDetailEntity.create_time);
		return convertView;
	}
	class ViewHolder{
		private MyImageView common_img;
		private TextView  common_userName,common_comment,common_time;
	}
}
