/*
 * Shows friends with avatar, name and post title under sticky alphabetical headers. The
 * sticky-headers library groups adjacent rows whose getHeaderId matches, and the header text comes
 * from the same firstLetter field. The list should therefore be ordered by that letter, or a
 * letter's header repeats. Taps and long presses are forwarded by position to a
 * MyFriendOnItemClickListener, with long presses routed to onDelete.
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
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.entity.Friend;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class MyFriendAdapter extends RecyclerView.Adapter<MyFriendAdapter.MyViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Friend> friendList;
    int headHeight = 0;
    private MyFriendOnItemClickListener myFriendOnItemClickListener;

    /**
     * Adds a delete hook to the plain item click, fired from a long press on a row.
     */
    public interface MyFriendOnItemClickListener extends MyOnItemClickListener {
        void onDelete(int position);
    }

    public MyFriendAdapter(Context context, List<Friend> friendList) {
        this.context = context;
        this.friendList = friendList;

        // getItemId is not overridden, so RecyclerView cannot match rows by id across data
        // changes.
        setHasStableIds(false);
    }

    @Override
    public MyFriendAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the item's layout params while
        // leaving attachment to RecyclerView.
        MyFriendAdapter.MyViewHolder myViewHolder = new MyFriendAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_friend, parent, false));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyFriendAdapter.MyViewHolder holder, int position) {
        // Tagging the view with its position lets both listeners below read the holder's latest
        // bound position instead of capturing one.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (myFriendOnItemClickListener != null) {
                    myFriendOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (myFriendOnItemClickListener != null) {
                    myFriendOnItemClickListener.onDelete((int) v.getTag());
                }
                // Returning true consumes the long press, so the view does not deliver a click
                // after onDelete.
                return true;
            }
        });

        Friend friend = friendList.get(position);
        // Setting the default image explicitly also replaces an avatar left in the holder from its
        // previous row.
        if (ValidateUtil.strNotNull(friend.getAvatar())) {
            NetUtil.getInstance().loadImage(friend.getAvatar(), holder.ivAvatar);
        } else {
            holder.ivAvatar.setImageResource(R.mipmap.ic_default_image);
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
    }

    @Override
    public int getItemCount() {
        return friendList.size();
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the first character's code; for example, "A" gives 65, so rows with the
        // same letter share a header. An empty letter throws StringIndexOutOfBoundsException.
        return friendList.get(position).getFirstLetter().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to hold
        // the header view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast requires the root of view_header to be a TextView.
        TextView textView = (TextView) holder.itemView;
        // Shows the whole first-letter string, while getHeaderId groups only by its first
        // character.
        textView.setText(String.valueOf(friendList.get(position).getFirstLetter()));
    }

    public void setMyFriendOnItemClickListener(MyFriendOnItemClickListener myFriendOnItemClickListener) {
        this.myFriendOnItemClickListener = myFriendOnItemClickListener;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private MyImageView ivAvatar;
        private TextView tvName;
        private TextView tvPostTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPostTitle = itemView.findViewById(R.id.tv_post_title);
        }
    }
}
