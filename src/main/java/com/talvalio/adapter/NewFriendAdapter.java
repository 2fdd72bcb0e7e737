/*
 * Binds Friend entries to RecyclerView rows showing an avatar, name, post title and a status
 * label. The label's text and look depend on the status value. For status 0 they also depend on
 * is_sender. Only status 0 with is_sender 0 makes the label clickable, and a click reports the row
 * position to an optional OnItemAddClickListener. A missing avatar, name or title falls back to a
 * default image or empty text.
 */
package com.talvalio.adapter;

import android.content.Context;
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

public class NewFriendAdapter extends RecyclerView.Adapter<NewFriendAdapter.MyViewHolder> {

    private List<Friend> friendList;
    private Context context;

    private OnItemAddClickListener onItemAddClickListener;

    public NewFriendAdapter(Context context, List<Friend> friendList) {
        this.context = context;
        this.friendList = friendList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_friend, parent, false));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The avatar, name and title are set in both branches, so a recycled row never shows them
        // from its previous friend.
        Friend friend = friendList.get(position);
        if(ValidateUtil.strNotNull(friend.getAvatar())) {
            NetUtil.getInstance().loadImage(friend.getAvatar(), holder.ivAvatar);
        } else {
            holder.ivAvatar.setImageResource(R.mipmap.ic_default_image);
        }
        if(ValidateUtil.strNotNull(friend.getName())) {
            holder.tvName.setText(friend.getName());
        } else {
            holder.tvName.setText("");
        }
        if(ValidateUtil.strNotNull(friend.getPost_title())) {
            holder.tvPostTitle.setText(friend.getPost_title());
        } else {
            holder.tvPostTitle.setText("");
        }
        // Removing any earlier listener first keeps a recycled label from staying clickable after
        // it is rebound to a row in another state.
        holder.tvStatus.setOnClickListener(null);
        // A null status skips all styling of the label.
        if(friend.getStatus() != null) {
            if(friend.getStatus() == 0) {
                // Status 0 splits on is_sender. Value 0 gets white text on the themed selector
                // background with a click listener. Value 1 gets grey text on a transparent
                // background with no listener.
                if(friend.getIs_sender() == 0) {
                    holder.tvStatus.setTextColor(context.getResources().getColor(R.color.white));
                    holder.tvStatus.setBackgroundResource(R.drawable.btn_theme_selector);
                    holder.tvStatus.setText("接受");
                    // The position is tagged at bind time and read back in the click, so the
                    // callback receives the position of the row's latest bind.
                    holder.tvStatus.setTag(position);
                    holder.tvStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(onItemAddClickListener != null) {
                                onItemAddClickListener.onAdd(v, (Integer) v.getTag());
                            }
                        }
                    });
                } else if(friend.getIs_sender() == 1) {
                    holder.tvStatus.setTextColor(context.getResources().getColor(R.color.gray));
                    holder.tvStatus.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    holder.tvStatus.setText("等待验证");
                }
            } else if(friend.getStatus() == 1) {
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.gray));
                holder.tvStatus.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                holder.tvStatus.setText("已添加");
            } else if(friend.getStatus() == 2) {
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.gray));
                holder.tvStatus.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                holder.tvStatus.setText("已拒绝");
            }
        }
    }

    @Override
    public int getItemCount() {
        return friendList.size();
    }

    public void setOnItemAddClickListener(OnItemAddClickListener onItemAddClickListener) {
        this.onItemAddClickListener = onItemAddClickListener;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private MyImageView ivAvatar;
        private TextView tvStatus;
        private TextView tvName, tvPostTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (MyImageView) itemView.findViewById(R.id.iv_avatar);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPostTitle = (TextView) itemView.findViewById(R.id.tv_post_title);
        }
    }

    /**
     * Callback for the clickable status label. v is the label, and position is the adapter
     * position it was last bound to.
     */
    public interface OnItemAddClickListener {
        void onAdd(View v, int position);
    }
}
