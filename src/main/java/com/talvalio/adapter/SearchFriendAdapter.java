/*
 * Binds Friend search results into RecyclerView rows showing avatar, name and post title, plus an
 * add control for results that are not yet friends. onCreateViewHolder inflates
 * item_search_friend, and the holder finds the child views once. onBindViewHolder fills them on
 * each bind, falling back to blank text or a default avatar when fields are empty. A click on the
 * add control reaches the listener set through setMyOnItemAddClickListener, along with the
 * position stored on that control.
 */
package com.talvalio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.entity.Friend;

import java.util.List;

public class SearchFriendAdapter extends RecyclerView.Adapter<SearchFriendAdapter.MyViewHoder> {
    private List<Friend> friendList;

    /**
     * Optional; add clicks are ignored while it is null.
     */
    private MyOnItemAddClickListener myOnItemAddClickListener;

    public interface MyOnItemAddClickListener {
        void onAdd(View view, int position);
    }

    /**
     * 一般在构造函数初始化数据源
     *
     * @param friendList 数据源
     */
    public SearchFriendAdapter(List<Friend> friendList) {
        this.friendList = friendList;
    }


    /**
     * Description: 创建ViewHolder，首先会进入这里,创建ViewHolder并返回
     */
    @Override
    public MyViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        //绑定xml的RecycleView_Item布局
        MyViewHoder myViewHoder = new MyViewHoder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_friend, parent, false));
        return myViewHoder;
    }


    @Override
    public void onBindViewHolder(MyViewHoder holder, int position) {


        // Each field is written on every bind, including the blanks and the default avatar, so a
        // recycled holder keeps nothing from its previous row.
        final Friend friend = friendList.get(position);
        if (ValidateUtil.strNotNull(friend.getAvatar())) {
            NetUtil.getInstance().loadImage(friend.getAvatar(), holder.ivAvatar);
        } else {
            holder.ivAvatar.setImageResource(R.mipmap.ic_default_head);
        }

        if (ValidateUtil.strNotNull(friend.getName())) {
            holder.tvName.setText(friend.getName());
        } else {
            holder.tvName.setText("");
        }

        if (ValidateUtil.strNotNull(friend.getPost_title())) {
            holder.tvPostTitle.setText(friend.getPost_title());
        } else {
            holder.tvPostTitle.setText("");
        }

        // The add control shows only when is_friend is exactly 0; null or any other value hides
        // it. Example: is_friend 1 hides it, null hides it, 0 shows it.
        if (!(friend.getIs_friend() != null && friend.getIs_friend() == 0)) {
            holder.tvAdd.setVisibility(View.GONE);
        } else {
            holder.tvAdd.setVisibility(View.VISIBLE);

            // The position is stored on the control and read back on click. A new listener
            // replaces the old one on every bind where the control is shown.
            holder.tvAdd.setTag(position);
            holder.tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myOnItemAddClickListener != null) {
                        myOnItemAddClickListener.onAdd(v, (int) v.getTag());
                    }
                }
            });
        }
    }

    /**
     * @return 数据源的个数
     */
    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return friendList.size();
    }

    /**
     * Description:自定义的ViewHolder，持有引用的控件
     */
    public static class MyViewHoder extends RecyclerView.ViewHolder {
        private MyImageView ivAvatar;
        private TextView tvAdd;
        private TextView tvName;
        private TextView tvPostTitle;

        public MyViewHoder(View itemView) {
            super(itemView);
            //实例化控件
            ivAvatar = (MyImageView) itemView.findViewById(R.id.iv_avatar);
            tvAdd = (TextView) itemView.findViewById(R.id.tv_add);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPostTitle = (TextView) itemView.findViewById(R.id.tv_post_title);
        }
    }

    public void setMyOnItemAddClickListener(MyOnItemAddClickListener myOnItemAddClickListener) {
        this.myOnItemAddClickListener = myOnItemAddClickListener;
    }
}
