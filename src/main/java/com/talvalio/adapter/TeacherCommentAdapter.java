/*
 * Shows ProductTag entries in a RecyclerView, each as a single text label from
 * item_teacher_comment whose text colour and background reflect the tag's state. Each bind stores
 * the position on the item view and passes taps with that position to a MyOnItemClickListener.
 * Taps are ignored until setMyOnItemClickListener has supplied a listener.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.entity.ProductTag;

import java.util.List;

public class TeacherCommentAdapter extends RecyclerView.Adapter<TeacherCommentAdapter.MyViewHolder> {
    /**
     * @Fields context 上下文
     */
    private Context context;

    /**
     * @Fields tagList 标签数据
     */
    private List<ProductTag> tagList;

    public TeacherCommentAdapter(Context context, List<ProductTag> tagList) {
        this.context = context;
        this.tagList = tagList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_teacher_comment, null));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position is kept in the tag and read at click time, so a click reports the position
        // from this holder's latest bind.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myOnItemClickListener!=null){
                    myOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        ProductTag tag = tagList.get(position);
        // A null state skips the row entirely, name included. State 0 gives gray text on the
        // normal background and 1 the theme colour on the selected background. Any other value
        // sets the name but keeps the styling this holder already had.
        if (tag.getState() != null) {
            holder.tvName.setText(tag.getName());
            if (tag.getState() == 0) {
                holder.tvName.setTextColor(context.getResources().getColor(R.color.gray));
                holder.tvName.setBackgroundResource(R.mipmap.ic_teacher_comment_normal);
            } else if(tag.getState() == 1){
                holder.tvName.setTextColor(context.getResources().getColor(R.color.default_theme));
                holder.tvName.setBackgroundResource(R.mipmap.ic_teacher_comment_select);
            }
        }
    }

    @Override
    public int getItemCount() {
        // tagList must be non-null, since size() is called on it directly.
        return tagList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName=(TextView)itemView.findViewById(R.id.tv_name);
        }
    }

    //---------------item点击事件------------------
    private MyOnItemClickListener myOnItemClickListener;

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }
    //---------------item点击事件------------------
}
