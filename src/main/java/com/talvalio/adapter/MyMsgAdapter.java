/*
 * Lists conversations, each with the sender's avatar and name, the last message and its time, and
 * an unread-count badge. The isSelect flag switches the row marker between two uses. In select
 * mode it shows a selection icon read from the caller's selectMap. Otherwise it is a theme-colored
 * dot shown only when the unread count is above zero. The list and map are shared by reference, so
 * the caller must trigger a rebind after changing them or calling setIsSelect.
 */
package com.talvalio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.entity.Msg;

import java.util.List;
import java.util.Map;

public class MyMsgAdapter extends RecyclerView.Adapter<MyMsgAdapter.MyViewHolder> {

    private List<Msg> msgList;
    private boolean isSelect;

    /**
     * Keyed by adapter position. In select mode every bound position needs an entry, because a
     * missing key unboxes null and throws.
     */
    private Map<Integer, Boolean> selectMap;
    private MyOnItemClickListener myOnItemClickListener;

    public MyMsgAdapter(List<Msg> msgList, boolean isSelect, Map<Integer, Boolean> selectMap) {
        this.msgList = msgList;
        this.isSelect = isSelect;
        this.selectMap = selectMap;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the root layout_* attributes of item_my_msg are not resolved against
        // the RecyclerView.
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_msg, null));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The click reads the position back from the tag, so it reports the holder's most recent
        // bind rather than a captured value.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (myOnItemClickListener != null) {
                    myOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });

        Msg msg = msgList.get(position);
        if (ValidateUtil.strNotNull(msg.getUser_avatar())) {
            NetUtil.getInstance().loadImage(msg.getUser_avatar(), holder.ivSenderAvatar);
        } else {
            // The fallback image also overwrites an avatar left over when the holder is reused for
            // another row.
            holder.ivSenderAvatar.setImageResource(R.mipmap.ic_default_head);
        }

        if (ValidateUtil.strNotNull(msg.getUser_name())) {
            holder.tvSenderName.setText(msg.getUser_name());
        } else {
            holder.tvSenderName.setText("");
        }

        if (ValidateUtil.strNotNull(msg.getLast_time())) {
            holder.tvCreateTime.setText(msg.getLast_time());
        } else {
            holder.tvCreateTime.setText("");
        }

        if (ValidateUtil.strNotNull(msg.getLast_message())) {
            holder.tvContent.setText(msg.getLast_message());
        } else {
            holder.tvContent.setText("");
        }

        // A null or zero count hides the badge with GONE, removing its space. The null check comes
        // first, so unboxing is safe.
        if (msg.getUnread_num() == null || msg.getUnread_num() == 0) {
            holder.tvMessageNum.setVisibility(View.GONE);
        } else {
            holder.tvMessageNum.setVisibility(View.VISIBLE);
            // The count is shown in full; for example, 120 unread renders "120".
            holder.tvMessageNum.setText(msg.getUnread_num().toString());
        }

        if (isSelect) {
            holder.ivSelect.setVisibility(View.VISIBLE);
            // selectMap.get returns a Boolean that is unboxed here, so it must not be null.
            if (selectMap.get(position)) {
                holder.ivSelect.setImageResource(R.mipmap.ic_select_select);
            } else {
                holder.ivSelect.setImageResource(R.mipmap.ic_select_normal);
            }
        } else {
            // Checking null before comparing avoids unboxing a null count. The dot marks rows with
            // at least one unread message, matching the badge rule above.
            if (msg.getUnread_num() != null && msg.getUnread_num() > 0) {
                holder.ivSelect.setVisibility(View.VISIBLE);
            } else {
                holder.ivSelect.setVisibility(View.INVISIBLE);
            }
            // Resetting the drawable replaces a selection icon left from select mode when a holder
            // is rebound after setIsSelect(false).
            holder.ivSelect.setImageResource(R.drawable.shape_circle_default_theme);
        }
    }

    @Override
    public int getItemCount() {
        return msgList.size();
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Only stores the flag. Visible rows keep their previous marker until notified and rebound.
     */
    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivSelect;
        private MyImageView ivSenderAvatar;
        private TextView tvMessageNum;
        private TextView tvSenderName;
        private TextView tvCreateTime;
        private TextView tvContent;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivSelect = itemView.findViewById(R.id.iv_select);
            ivSenderAvatar = itemView.findViewById(R.id.iv_sender_avatar);
            tvMessageNum = itemView.findViewById(R.id.tv_message_num);
            tvSenderName = itemView.findViewById(R.id.tv_sender_name);
            tvCreateTime = itemView.findViewById(R.id.tv_create_time);
            tvContent = itemView.findViewById(R.id.tv_content);

            // Configured once per holder at creation, so onBindViewHolder only has to load the
            // image into an already set-up view.
            ivSenderAvatar.setCircular().build();
        }
    }
}
