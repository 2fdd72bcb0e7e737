/*
 * Renders the replies under one comment as rows that show the replier's name and the reply text. A
 * fixed label is added beside the name when account_type is not 1. ViewPointCommentAdapter creates
 * a new instance for each bound comment and passes in that comment's reply list. This adapter
 * reads that list directly to count and bind rows, and it sets up no click handling.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.longzhiye.lib.util.ValidateUtil;
import com.talvalio.R;
import com.talvalio.entity.ViewPointReply;

import java.util.List;

public class ViewpointCommentReylyAdapter extends RecyclerView.Adapter<ViewpointCommentReylyAdapter.MyViewHolder> {

    private Context context;
    private List<ViewPointReply> viewPointReplyList;

    public ViewpointCommentReylyAdapter(Context context, List<ViewPointReply> viewPointReplyList) {
        this.context = context;
        // The list is kept by reference and read on every getItemCount and bind call.
        this.viewPointReplyList = viewPointReplyList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_viewpoint_comment_reply, parent, false));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewpointCommentReylyAdapter.MyViewHolder holder, int position) {
        ViewPointReply viewPointReply = viewPointReplyList.get(position);
        // account_type is read directly as a field, not through a getter. A value of 1 shows only
        // the name; any other value also fills the userNickName label.
        if (viewPointReply.account_type == 1) {
            if (ValidateUtil.strNotNull(viewPointReply.getUser_name())) {
                holder.tvUserName.setText(viewPointReply.getUser_name());
            } else {
                holder.tvUserName.setText("");
            }
        } else {
            if (ValidateUtil.strNotNull(viewPointReply.getUser_name())) {
                holder.tvUserName.setText(viewPointReply.getUser_name());
                // The label text is set only in this branch, and only together with a non-empty
                // name.
                holder.userNickName.setText("老师");
            } else {
                holder.tvUserName.setText("");
            }
        }
        // Missing content is cleared to an empty string, so a recycled row does not keep text from
        // an earlier reply.
        if (ValidateUtil.strNotNull(viewPointReply.getContent())) {
            holder.tvContent.setText(viewPointReply.getContent());
        } else {
            holder.tvContent.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return viewPointReplyList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvUserName;
        TextView tvContent;
        /**
         * Holds the fixed label that onBindViewHolder sets for replies whose account_type is not
         * 1.
         */
        TextView userNickName;//老师

        public MyViewHolder(View itemView) {
            super(itemView);
            userNickName = itemView.findViewById(R.id.userNickName);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }
}
