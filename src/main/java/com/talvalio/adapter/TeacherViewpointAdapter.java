/*
 * Binds Viewpoint entries to RecyclerView rows. Each row shows the author's avatar and name,
 * title, content, section name, a formatted creation date, and view, praise and comment counts.
 * The caller owns the list, which is read by position on each bind. Row clicks go to an optional
 * MyOnItemClickListener through a position tag stored on the row view.
 */
package com.talvalio.adapter;

import android.content.Context;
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
import com.talvalio.entity.Viewpoint;

import java.util.List;

public class TeacherViewpointAdapter extends RecyclerView.Adapter<TeacherViewpointAdapter.MyViewHolder> {

    private Context context;
    private List<Viewpoint> viewpointList;
    private MyOnItemClickListener myOnItemClickListener;

    public TeacherViewpointAdapter(Context context, List<Viewpoint> viewpointList) {
        this.context = context;
        this.viewpointList = viewpointList;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_teacher_viewpoint, parent, false));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Re-tagging on every bind keeps click positions correct when holders are recycled. The
        // listener field is read only when a click happens, so setting it later still takes
        // effect.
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
        //设置头像
        holder.ivUserAvatar.setCircular().setMyScaleType(ImageView.ScaleType.CENTER_CROP).build();
        // With no avatar URL nothing is loaded, and the view keeps whatever it already shows.
        if (ValidateUtil.strNotNull(viewpoint.getUser_avatar())) {
            NetUtil.getInstance().loadImage(viewpoint.getUser_avatar(), holder.ivUserAvatar);
        }
        if (ValidateUtil.strNotNull(viewpoint.getUser_name())) {
            holder.tvUserName.setText(viewpoint.getUser_name());
        } else {
            holder.tvUserName.setText("");
        }

        if (ValidateUtil.strNotNull(viewpoint.getTitle())) {
            holder.tvTitle.setText(viewpoint.getTitle() );
        } else {
            holder.tvTitle.setText("");
        }

        if (ValidateUtil.strNotNull(viewpoint.getContent())) {
            holder.tvContent.setText(viewpoint.getContent());
        } else {
            holder.tvContent.setText("");
        }

        if (ValidateUtil.strNotNull(viewpoint.getSection_name())) {
            holder.tvSectionName.setText(viewpoint.getSection_name() );
        } else {
            holder.tvSectionName.setText("");
        }

        if (ValidateUtil.strNotNull(viewpoint.getCreate_time())) {
            String temp = viewpoint.getCreate_time();
            // Takes year, month and day from characters 0–3, 5–6 and 8–9, so "YYYY-MM-DD..."
            // becomes "YYYY年MM月DD日". A non-empty value under 10 characters throws
            // StringIndexOutOfBoundsException.
            holder.tvCreateTime.setText(temp.substring(0, 4) + "年" + temp.substring(5, 7) + "月" + temp.substring(8, 10) + "日");
        } else {
            holder.tvCreateTime.setText("");
        }
        // Missing view and comment counts clear their labels rather than showing zero.
        if (viewpoint.getView_num() != null) {
            holder.tvViewNum.setText(viewpoint.getView_num().toString());
        } else {
            holder.tvViewNum.setText("");
        }
        // The praise count is read from getPraise_num first, falling back to getPriase_num. For
        // example, praise_num null and priase_num 5 shows "5", and if both are null the label is
        // cleared.
        if (viewpoint.getPraise_num() != null) {
            holder.tvPraiseNum.setText(viewpoint.getPraise_num().toString() + "");
        } else if (viewpoint.getPriase_num() != null) {
            holder.tvPraiseNum.setText(viewpoint.getPriase_num().toString() + "");
        } else {
            holder.tvPraiseNum.setText("");
        }
        if (viewpoint.getComment_num() != null) {
            holder.tvCommentNum.setText(viewpoint.getComment_num().toString());
        } else {
            holder.tvCommentNum.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return viewpointList.size();
    }

    /**
     * Holds the row's child views, each found once when the holder is created.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private MyImageView ivUserAvatar;
        private TextView tvUserName;
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvSectionName;
        private TextView tvCreateTime;
        private TextView tvViewNum;
        private TextView tvPraiseNum;
        private TextView tvCommentNum;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivUserAvatar = (MyImageView) itemView.findViewById(R.id.iv_user_avatar);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            tvTitle = (TextView)itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvSectionName = (TextView)itemView.findViewById(R.id.tv_section_name);
            tvCreateTime = (TextView) itemView.findViewById(R.id.tv_create_time);
            tvViewNum = (TextView) itemView.findViewById(R.id.tv_view_num);
            tvPraiseNum = (TextView) itemView.findViewById(R.id.tv_praise_num);
            tvCommentNum = (TextView) itemView.findViewById(R.id.tv_comment_num);
        }
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }
}
