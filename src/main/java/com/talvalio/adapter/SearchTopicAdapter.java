/*
 * Binds a list of SearchTopic entries to RecyclerView rows that show an avatar, user name, title,
 * content, a creation date rewritten as year, month and day, and comment and praise counts.
 * onCreateViewHolder inflates item_search_topic, and MyViewHolder looks up each child view once.
 * onBindViewHolder then fills those views for a position. A tap on a row reaches the listener
 * given to setMyOnItemClickListener, along with the row's index, which is kept as the view's tag.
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
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.entity.SearchTopic;

import java.util.List;

public class SearchTopicAdapter extends RecyclerView.Adapter<SearchTopicAdapter.MyViewHolder> {

    /**
     * Kept by reference as passed in, and read directly by getItemCount and onBindViewHolder, so
     * the list must be non-null.
     */
    private List<SearchTopic> searchTopicList;
    /**
     * Null until setMyOnItemClickListener is called; taps before then are ignored by the null
     * check in the click handler.
     */
    private MyOnItemClickListener myOnItemClickListener;

    public SearchTopicAdapter(List<SearchTopic> searchTopicList) {
        this.searchTopicList = searchTopicList;
    }

    @Override
    public SearchTopicAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_search_topic, null));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final SearchTopicAdapter.MyViewHolder holder, int position) {
        // The tag stores the position from this bind, so the click handler can report which row
        // was tapped; each rebind of a recycled view overwrites it.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnItemClickListener != null) {
                    myOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        // Each field below is written on both branches because a recycled holder would otherwise
        // keep showing the previous entry's text or avatar.
        SearchTopic searchTopic = searchTopicList.get(position);
        if (ValidateUtil.strNotNull(searchTopic.getUser_avatar())) {
            NetUtil.getInstance().loadImage(searchTopic.getUser_avatar(), holder.ivUserAvatar);
        } else {
            holder.ivUserAvatar.setImageResource(R.mipmap.ic_default_head);
        }
        if (ValidateUtil.strNotNull(searchTopic.getUser_name())) {
            holder.tvUserName.setText(searchTopic.getUser_name());
        } else {
            holder.tvUserName.setText("");
        }
        if (ValidateUtil.strNotNull(searchTopic.getTitle())) {
            holder.tvTitle.setText(searchTopic.getTitle());
        } else {
            holder.tvTitle.setText("");
        }
        if (ValidateUtil.strNotNull(searchTopic.getContent())) {
            holder.tvContent.setText(searchTopic.getContent());
        } else {
            holder.tvContent.setText("");
        }
        if (ValidateUtil.strNotNull(searchTopic.getCreate_time())) {
            String temp = searchTopic.getCreate_time();
            // Expects a value laid out like YYYY-MM-DD...: characters 0–3, 5–6 and 8–9 are kept,
            // so YYYY-MM-DD hh:mm becomes YYYY年MM月DD日, and a string shorter than ten characters
            // throws StringIndexOutOfBoundsException.
            holder.tvCreateTime.setText(temp.substring(0, 4) + "年" + temp.substring(5, 7) + "月" + temp.substring(8, 10) + "日");
        } else {
            holder.tvCreateTime.setText("");
        }
        // Counts are objects, so null means absent and clears the text, while any number is shown
        // through toString.
        if (searchTopic.getComment_num() != null) {
            holder.tvCommentNum.setText(searchTopic.getComment_num().toString());
        } else {
            holder.tvCommentNum.setText("");
        }
        if (searchTopic.getPriase_num() != null) {
            holder.tvPraiseNum.setText(searchTopic.getPriase_num().toString());
        } else {
            holder.tvPraiseNum.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return searchTopicList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private MyImageView ivUserAvatar;
        private TextView tvUserName;
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvCreateTime;
        private TextView tvCommentNum;
        private TextView tvPraiseNum;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivUserAvatar = (MyImageView) itemView.findViewById(R.id.iv_user_avatar);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvCreateTime = (TextView) itemView.findViewById(R.id.tv_create_time);
            tvCommentNum = (TextView) itemView.findViewById(R.id.tv_comment_num);
            tvPraiseNum = (TextView) itemView.findViewById(R.id.tv_praise_num);
            // The avatar is made circular once per holder here, so each bind only has to load or
            // set the image.
            ivUserAvatar.setCircular().build();
        }
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }
}
