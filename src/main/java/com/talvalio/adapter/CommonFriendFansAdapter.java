/*
 * Shows a list of posts as rows with the author's avatar, name and level, the post title and its
 * section name. Inflated rows are reused through a ViewHolder kept in each row's tag, and no click
 * handling is set up here.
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

public class CommonFriendFansAdapter extends BaseAdapter {
    Context context;
    List<CommuityListEntity> lists;

    public CommonFriendFansAdapter(Context context, List<CommuityListEntity> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return  lists==null?0:lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up only when a row is first inflated; recycled rows get their holder
        // back from the tag.
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView=View.inflate(context, R.layout.item_common_top,null);
            viewHolder.common_avatar= (MyImageView) convertView.findViewById(R.id.common_avatar);
            viewHolder.common_userName= (TextView) convertView.findViewById(R.id.common_userName);
            // The level text goes into the view with id common_userGrage, and the title into the
            // view with id common_content.
            viewHolder.common_user_level= (TextView) convertView.findViewById(R.id.common_userGrage);
            viewHolder.common_title= (TextView) convertView.findViewById(R.id.common_content);
            viewHolder.common_from= (TextView) convertView.findViewById(R.id.common_from);

            convertView.setTag(viewHolder);

        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        CommuityListEntity commuityListEntity=lists.get(position);
        // The avatar is made circular on every bind and then loaded from user_avatar; there is no
        // default-image branch here.
        viewHolder.common_avatar.setCircular().build();
        NetUtil.getInstance().loadImage(commuityListEntity.user_avatar,viewHolder.common_avatar);
        viewHolder.common_userName.setText(commuityListEntity.user_name);
        viewHolder.common_user_level.setText(commuityListEntity.user_level);
        viewHolder.common_title.setText(commuityListEntity.title);
        viewHolder.common_from.setText(commuityListEntity.section_name);

        return convertView;
    }

    class  ViewHolder{
        public MyImageView common_avatar;
        public TextView common_userName;
        public TextView common_user_level;
        public TextView common_title;
        public TextView common_from;
    }
}
