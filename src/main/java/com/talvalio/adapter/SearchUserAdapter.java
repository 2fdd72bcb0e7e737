/*
 * Shows SearchUser entries as RecyclerView rows with an avatar, nickname, level name, a follow
 * button and a chat button. onBindViewHolder fills the views, styles the follow button from the
 * entry's attention flag, and stores the position as a tag on the row, the follow view and the
 * chat view. Each of these three taps goes to a different method of the MyUserOnItemClickListener
 * set through setMyUserOnItemClickListener: onItemClick, onItemAttention or onItemChat. The
 * Context passed to the constructor supplies the colors, drawables and dp conversion that the
 * follow button uses.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.Util;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.entity.SearchUser;

import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.MyViewHolder> {

    private List<SearchUser> searchUserList;
    private MyUserOnItemClickListener myUserOnItemClickListener;
    /**
     * Used only in onBindViewHolder, to read colors and drawables and to convert dp to pixels.
     */
    private Context context;

    public SearchUserAdapter(Context context, List<SearchUser> searchUserList) {
        this.context = context;
        this.searchUserList = searchUserList;
    }

    @Override
    public SearchUserAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_search_user, parent, false));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(SearchUserAdapter.MyViewHolder holder, int position) {
        SearchUser searchUser = searchUserList.get(position);
        if (ValidateUtil.strNotNull(searchUser.getAvatar())) {
            NetUtil.getInstance().loadImage(searchUser.getAvatar(), holder.ivAvatar);
        } else {
            holder.ivAvatar.setImageResource(R.mipmap.ic_default_head);
        }
        // The else branches clear the text because holders are recycled and would otherwise keep
        // the last entry's nickname or level.
        if (ValidateUtil.strNotNull(searchUser.getNickname())) {
            holder.tvNickname.setText(searchUser.getNickname());
        } else {
            holder.tvNickname.setText("");
        }
        if (ValidateUtil.strNotNull(searchUser.getLevel_name())) {
            holder.tvLevelName.setText(searchUser.getLevel_name());
        } else {
            holder.tvLevelName.setText("");
        }
        // A flag of 0 selects the not-followed style and any other value the followed style. Each
        // branch sets the text, color, background, icon and padding, so a recycled button never
        // mixes the two looks.
        if (searchUser.getIs_attention() == 0) {
            holder.tvAttention.setText("关注我");
            holder.tvAttention.setTextColor(context.getResources().getColor(R.color.white));
            holder.tvAttention.setBackgroundResource(R.mipmap.bg_style2);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_attentio_normal);
            // setCompoundDrawables draws with the drawable's current bounds, so they are first set
            // to its minimum size; without this the icon would have no area to draw in.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvAttention.setCompoundDrawables(drawable, null, null, null);
            // 10 dp on the left and 5 dp on the right are converted to pixels for the screen
            // density, so at density 2 they become 20 px and 10 px.
            holder.tvAttention.setPadding(Util.dipTopx(context, 10), 0, Util.dipTopx(context, 5), 0);
        } else {
            holder.tvAttention.setText("已关注");
            holder.tvAttention.setTextColor(context.getResources().getColor(R.color.default_theme2));
            holder.tvAttention.setBackgroundResource(R.mipmap.bg_style1);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_attentio_select);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvAttention.setCompoundDrawables(drawable, null, null, null);
            holder.tvAttention.setPadding(Util.dipTopx(context, 10), 0, Util.dipTopx(context, 5), 0);
        }
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myUserOnItemClickListener != null) {
                    myUserOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        // The follow and chat views carry their own position tags, so their handlers can report
        // the row index from the view they receive.
        holder.tvAttention.setTag(position);
        holder.tvAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myUserOnItemClickListener != null) {
                    myUserOnItemClickListener.onItemAttention(v, (int) v.getTag());
                }
            }
        });
        holder.tvChat.setTag(position);
        holder.tvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myUserOnItemClickListener != null) {
                    myUserOnItemClickListener.onItemChat(v, (int) v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return searchUserList.size();
    }

    /**
     * Adds follow and chat callbacks to the row-tap callback inherited from MyOnItemClickListener;
     * an implementer has to provide all three.
     */
    public interface MyUserOnItemClickListener extends MyOnItemClickListener {

        /**
         * 关注点击
         *
         * @param view 当前视图
         * @param position 当前位置
         */
        void onItemAttention(View view, int position);

        /**
         * 聊天点击
         *
         * @param view 当前视图
         * @param position 当前位置
         */
        void onItemChat(View view, int position);
    }

    /**
     * RecyclerView复用
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private MyImageView ivAvatar;
        private TextView tvNickname;
        private TextView tvLevelName;
        private TextView tvAttention;
        private TextView tvChat;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (MyImageView) itemView.findViewById(R.id.iv_avatar);
            tvNickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tvLevelName = (TextView) itemView.findViewById(R.id.tv_level_name);
            tvAttention = (TextView) itemView.findViewById(R.id.tv_attention);
            tvChat = (TextView) itemView.findViewById(R.id.tv_chat);
            // The avatar is made circular once when the holder is created, not on every bind.
            ivAvatar.setCircular().build();
        }
    }

    public void setMyUserOnItemClickListener(MyUserOnItemClickListener myUserOnItemClickListener) {
        this.myUserOnItemClickListener = myUserOnItemClickListener;
    }
}
