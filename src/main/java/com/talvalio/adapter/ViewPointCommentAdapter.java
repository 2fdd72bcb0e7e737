/*
 * Binds a list of comment entries to RecyclerView rows. Each row shows the avatar, name, time,
 * text and the praise and reply counts, plus a praise icon chosen by the entry's praise flag.
 * Replies appear in a nested list rendered by ViewpointCommentReylyAdapter. Clicks on the praise
 * area, the reply button and the more-replies link pass the row position, stored in each view's
 * tag, to the one OnItemClickListener given to setOnItemClickListener. The adapter keeps the
 * caller's list by reference, so changes to that list show only after the caller notifies the
 * adapter.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.android.longzhiye.lib.view.recyclerview.FullyLinearLayoutManager;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.entity.ViewPointComment;

import java.util.List;

public class ViewPointCommentAdapter extends RecyclerView.Adapter<ViewPointCommentAdapter.MyViewHolder> {

    private Context context;
    private List<ViewPointComment> viewPointCommentList;
    /**
     * Stays null until setOnItemClickListener is called; every click handler checks for null, so
     * clicks before then do nothing.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Adds three row callbacks to the library's base listener; each one receives the adapter
     * position of the row that was tapped.
     */
    public interface OnItemClickListener extends MyOnItemClickListener {
        void onPraise(int position);

        void onReply(int position);

        void onReplyMore(int position);
    }

    /**
     * Keeps the given list itself, not a copy; getItemCount and onBindViewHolder read it on every
     * call.
     */
    public ViewPointCommentAdapter(Context context, List<ViewPointComment> viewPointCommentList) {
        this.context = context;
        this.viewPointCommentList = viewPointCommentList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The Context is passed so the holder can give its nested reply list a layout manager
        // once, at creation; attachToRoot is false because RecyclerView attaches the row itself.
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_viewpoint_comment, parent, false), context);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Holders are recycled, so each field below is cleared when its value is missing;
        // otherwise a row would keep text or images from a comment bound earlier.
        ViewPointComment viewPointComment = viewPointCommentList.get(position);

        if (ValidateUtil.strNotNull(viewPointComment.getUser_avatar())){
            // Circular styling and loading happen only when an avatar URL is present; a missing
            // avatar clears the drawable so no old picture remains.
            holder.ivUserAvatar.setCircular().build();
            NetUtil.getInstance().loadImage(viewPointComment.getUser_avatar(), holder.ivUserAvatar);
        }else {
            holder.ivUserAvatar.setImageDrawable(null);
        }

        if (ValidateUtil.strNotNull(viewPointComment.getUser_name())){
            holder.tvUserName.setText(viewPointComment.getUser_name());
        }else {
            holder.tvUserName.setText("");
        }

        if (ValidateUtil.strNotNull(viewPointComment.getCreate_date())){
            holder.tvCreateTime.setText(viewPointComment.getCreate_date());
        }else {
            holder.tvCreateTime.setText("");
        }

        if (ValidateUtil.strNotNull(viewPointComment.getContent())){
            holder.tvContent.setText(viewPointComment.getContent());
        }else {
            holder.tvContent.setText("");
        }

        // Counts are boxed Integers; a null count shows an empty label rather than 0.
        if (viewPointComment.getPraise_num()!=null){
            holder.tvPraiseNum.setText(viewPointComment.getPraise_num().toString());
        }else {
            holder.tvPraiseNum.setText("");
        }

        if (viewPointComment.getComment_num()!=null){
            holder.tvCommentNum.setText(viewPointComment.getComment_num().toString());
        }else {
            holder.tvCommentNum.setText("");
        }

        // The position is stored in the tag and read back on click, so the listener gets the
        // position from this holder's latest bind.
        holder.tvReply.setTag(position);
        holder.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.onReply((Integer) v.getTag());
                }
            }
        });

        // Only an is_praise value of exactly 1 shows the red heart; null or any other number shows
        // the default icon.
        if (viewPointComment.getIs_praise()!=null && viewPointComment.getIs_praise()==1){
            holder.ivPraise.setImageResource(R.mipmap.ic_heart_shaped_red);
        }else {
            holder.ivPraise.setImageResource(R.mipmap.ic_dianzan);
        }

        holder.llPraise.setTag(position);
        holder.llPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.onPraise((Integer) v.getTag());
                }
            }
        });

        //回复列表
        if (viewPointComment.getComment_num()!=null && viewPointComment.getComment_num()!=0){
            // The nested list is shown only when comment_num is neither null nor 0.
            holder.rvReply.setVisibility(View.VISIBLE);
            ViewpointCommentReylyAdapter viewpointCommentReylyAdapter;
            // When fewer replies are loaded than comment_num, for example 2 of 5, the more-replies
            // link is shown; at 5 of 5 it is hidden. Both branches bind the same loaded reply
            // list.
            if (viewPointComment.getReply().size()<viewPointComment.getComment_num()){
                holder.tvReplyMore.setVisibility(View.VISIBLE);
                viewpointCommentReylyAdapter = new ViewpointCommentReylyAdapter(context, viewPointComment.getReply());
            }else {
                holder.tvReplyMore.setVisibility(View.GONE);
                viewpointCommentReylyAdapter = new ViewpointCommentReylyAdapter(context, viewPointComment.getReply());
            }
            // A new nested adapter is created on every bind, so the reply list always matches the
            // comment now bound to this row.
            holder.rvReply.setAdapter(viewpointCommentReylyAdapter);
        }else {
            holder.rvReply.setVisibility(View.GONE);
            holder.tvReplyMore.setVisibility(View.GONE);
        }

        // The handler is attached even while the link is GONE; it can fire only once the link is
        // visible.
        holder.tvReplyMore.setTag(position);
        holder.tvReplyMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.onReplyMore((Integer) v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return viewPointCommentList.size();
    }

    /**
     * Looks up a row's views once, so binding does not search the layout again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private MyImageView ivUserAvatar;
        private TextView tvUserName;
        private TextView tvCreateTime;
        private TextView tvContent;
        private LinearLayout llPraise;
        private ImageView ivPraise;
        private TextView tvPraiseNum;
        private TextView tvCommentNum;
        private TextView tvReply;
        private RecyclerView rvReply;
        private TextView tvReplyMore;

        public MyViewHolder(View itemView, Context context) {
            super(itemView);

            ivUserAvatar = itemView.findViewById(R.id.iv_user_avatar);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvCreateTime = itemView.findViewById(R.id.tv_create_time);
            tvContent = itemView.findViewById(R.id.tv_content);
            llPraise = itemView.findViewById(R.id.ll_praise);
            ivPraise = itemView.findViewById(R.id.iv_praise);
            tvPraiseNum = itemView.findViewById(R.id.tv_praise_num);
            tvCommentNum = itemView.findViewById(R.id.tv_comment_num);
            tvReply = itemView.findViewById(R.id.tv_reply);
            rvReply = itemView.findViewById(R.id.rv_reply);
            tvReplyMore = itemView.findViewById(R.id.tv_reply_more);
            // The layout manager is set only here; onBindViewHolder only swaps the adapter.
            rvReply.setLayoutManager(new FullyLinearLayoutManager(context));
        }
    }

    /**
     * Replaces any earlier listener; rows that are already bound use the new one, because their
     * handlers read this field at click time.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
