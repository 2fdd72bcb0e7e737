/*
 * Feeds a list widget with rows built from a list of SchoolSearchEntity, one row per entry, each
 * showing a loaded image, title, summary, creation time, comment count and source text. getCount
 * decides how many rows exist. getView inflates item_school_search only when no recycled row is
 * passed in, and caches the found child views in a ViewHolder stored as the row's tag so later
 * calls skip the lookups. The adapter keeps the list reference it was given, so edits to that list
 * show once the widget asks for rows again.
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

public class SchoolSearchAdapter extends BaseAdapter {

    Context context;
    List<SchoolSearchEntity> lists;

    public SchoolSearchAdapter(Context context, List<SchoolSearchEntity> lists){
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the widget has no position to pass to getItem or
        // getView.
        return null == lists ? 0:lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id follows the slot rather than the entry when
        // the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row needs inflating and child lookup; a recycled row already carries its
        // ViewHolder in the tag.
        if (convertView==null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_school_search, null);
            holder.common_img = (MyImageView) convertView.findViewById(R.id.common_img);
            holder.common_title = (TextView) convertView.findViewById(R.id.common_title);
            holder.common_content = (TextView) convertView.findViewById(R.id.common_content);
            holder.common_time = (TextView) convertView.findViewById(R.id.common_time);
            holder.common_comment = (TextView) convertView.findViewById(R.id.common_comment);
            holder.common_from = (TextView) convertView.findViewById(R.id.common_from);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        SchoolSearchEntity schoolSearchEntity = lists.get(position);
        // Every field is set on every call, because a recycled row still shows the previous
        // entry's values until overwritten.
        NetUtil.getInstance().loadImage(schoolSearchEntity.img, holder.common_img);
        holder.common_title.setText(schoolSearchEntity.title);
        holder.common_content.setText(schoolSearchEntity.summary);
        holder.common_time.setText(schoolSearchEntity.create_time);
        // Appending an empty string turns the comment count into text for setText.
        holder.common_comment.setText(schoolSearchEntity.comment_num+"");
        holder.common_from.setText(schoolSearchEntity.form);

        return convertView;
    }

    class ViewHolder{
        private MyImageView common_img;
        private TextView common_title;
        private TextView common_content;
        private TextView common_time;
        private TextView common_comment;
        private TextView common_from;
    }
}
