/*
 * Binds a list of Viewpoint records to RecyclerView rows. Each row shows an image, title, content,
 * a formatted creation date, and view, comment and praise counts. The caller owns the list, and
 * the adapter reads it by position on each bind and reports its size, so changes must be made on
 * the caller's side and the RecyclerView then notified. Row clicks go to an optional
 * MyOnItemClickListener set through setMyOnItemClickListener. The click handler reads that field
 * at click time, so the listener can be set before or after binding.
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
import com.talvalio.entity.Viewpoint;

import java.util.List;

public class TeacherDetailPostAdapter extends RecyclerView.Adapter<TeacherDetailPostAdapter.MyViewHolder>{
    private Context context;
    private List<Viewpoint> viewpointList;
    /**
     * Null until setMyOnItemClickListener is called, and while it is null, row clicks do nothing.
     */
    private MyOnItemClickListener myOnItemClickListener;

    public TeacherDetailPostAdapter(Context context, List<Viewpoint> viewpointList) {
        this.context = context;
        this.viewpointList = viewpointList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder=new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_teacher_detail_post,null));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position is stored on the row view on every bind, so a recycled holder reports the
        // row it currently shows rather than the row it was created for.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnItemClickListener != null) {
                    //注意这里使用getTag方法获取数据
                    myOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        Viewpoint viewpoint = viewpointList.get(position);
        // With no image URL the default placeholder is set, which also replaces any image left
        // over from the row this holder showed before.
        if (ValidateUtil.strNotNull(viewpoint.getImg())) {
            NetUtil.getInstance().loadImage(viewpoint.getImg(), holder.ivImg);
        } else {
            holder.ivImg.setImageResource(R.mipmap.ic_default_image);
        }

        if (ValidateUtil.strNotNull(viewpoint.getTitle())) {
            holder.tvTitle.setText(viewpoint.getTitle());
        } else {
            holder.tvTitle.setText("");
        }

        if (ValidateUtil.strNotNull(viewpoint.getContent())) {
            holder.tvContent.setText(viewpoint.getContent());
        } else {
            holder.tvContent.setText("");
        }

        // Expects year, month and day at fixed offsets (characters 0–3, 5–6 and 8–9, as in a
        // yyyy-MM-dd prefix), so "YYYY-MM-DD hh:mm" becomes "YYYY年MM月DD日". A non-empty value
        // shorter than 10 characters makes substring throw StringIndexOutOfBoundsException.
        if (ValidateUtil.strNotNull(viewpoint.getCreate_time())) {
            String temp = viewpoint.getCreate_time();
            holder.tvCreateDate.setText(temp.substring(0, 4) + "年" + temp.substring(5, 7) + "月" + temp.substring(8, 10) + "日");
        } else {
            holder.tvCreateDate.setText("");
        }
        // The counts are objects that may be null. A missing view or praise count shows "0", while
        // a missing comment count shows an empty label.
        if (viewpoint.getView_num () != null) {
            holder.tvViewNum.setText(viewpoint.getView_num().toString());
        } else {
            holder.tvViewNum.setText("0");
        }
        if (viewpoint.getComment_num() != null) {
            holder.tvCommentNum.setText(viewpoint.getComment_num().toString());
        } else {
            holder.tvCommentNum.setText("");
        }
        if (viewpoint.getPraise_num() != null) {
            holder.tvPraiseNum.setText(viewpoint.getPraise_num().toString() + "");
        } else {
            holder.tvPraiseNum.setText("0");
        }
    }

    @Override
    public int getItemCount() {
        return viewpointList.size();
    }

    /**
     * Each child view is looked up once when the holder is created, so onBindViewHolder can fill
     * them without searching the layout again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private MyImageView ivImg;
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvCreateDate;
        private TextView tvViewNum;
        private TextView tvPraiseNum;
        private TextView tvCommentNum;
        public MyViewHolder(View itemView) {
            super(itemView);
            ivImg=(MyImageView)itemView.findViewById(R.id.iv_img);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvCreateDate = (TextView) itemView.findViewById(R.id.tv_create_date);
            tvViewNum = (TextView) itemView.findViewById(R.id.tv_view_num);
            tvPraiseNum = (TextView) itemView.findViewById(R.id.tv_praise_num);
            tvCommentNum = (TextView) itemView.findViewById(R.id.tv_comment_num);
        }
    }
    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }
}
