/*
 * Fills a BaseAdapter list with article rows from SchoolSearchEntity items, each showing an image,
 * title, summary, comment count and creation time. Rows reuse convertView and keep their child
 * views in a ViewHolder stored in the view's tag. Lookups happen only when a row is first
 * inflated.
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
import com.talvalio.entity.SchoolSearchEntity;

import java.util.List;

/**
 * 美容学苑，图文列表
 *
 */
public class SchoolInfoAdapter extends BaseAdapter {
	Context context;
	List<SchoolSearchEntity> lists;

	public SchoolInfoAdapter(Context context, List<SchoolSearchEntity> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, giving zero rows.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// Only a newly inflated row looks up its views. A reused row reads its holder back from
		// the tag set here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_school_into_detail, null);
			holder.common_img = (MyImageView) convertView.findViewById(R.id.common_img);
			holder.common_title = (TextView) convertView.findViewById(R.id.common_title);
			holder.common_content = (TextView) convertView.findViewById(R.id.common_content);
			holder.common_comment = (TextView) convertView.findViewById(R.id.common_comment);
			holder.common_time = (TextView) convertView.findViewById(R.id.common_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SchoolSearchEntity schoolRecommed = lists.get(i);
		NetUtil.getInstance().loadImage(schoolRecommed.img, holder.common_img);
		holder.common_title.setText("" + schoolRecommed.title);
		holder.common_content.setText("" + schoolRecommed.summary);
		// The empty-string prefix makes the count a String, so setText shows it as text instead of
		// treating a numeric argument as a resource id.
		holder.common_comment.setText("" + schoolRecommed.comment_num);
		holder.common_time.setText(schoolRecommed.create_time);
		return convertView;
	}

	class ViewHolder {
		private MyImageView common_img;
		private TextView common_title, common_content, common_comment, common_time;
	}
}
