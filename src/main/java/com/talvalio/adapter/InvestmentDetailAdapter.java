/*
 * Shows a teacher's posts from a LivingList list. Each row has an optional cover image, a
 * formatted creation time, the content text, and a praise count with a liked or unliked heart. The
 * teacher's avatar URL is given once to the adapter and passed to every view holder, which loads
 * it as a circular image when the row is created rather than on each bind. Taps on the praise area
 * and on the cover go through MyOnPraiseClickListener with the row position read from the tapped
 * view's tag.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.entity.LivingList;

import java.util.List;

public class InvestmentDetailAdapter extends RecyclerView.Adapter<InvestmentDetailAdapter.MyViewHolder> {

    private List<LivingList> livingListList;
    private Context context;
    private MyOnPraiseClickListener myOnPraiseClickListener;
    /**
     * Avatar URL that is the same for every row. It is used only in the holder constructor.
     */
    private String teacherAvatar;

    public InvestmentDetailAdapter(Context context, List<LivingList> livingListList, String teacherAvatar) {
        this.context = context;
        this.livingListList = livingListList;
        this.teacherAvatar = teacherAvatar;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHoder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_investment_detail, null), teacherAvatar);
        return myViewHoder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        LivingList livingList = livingListList.get(position);
        if (ValidateUtil.strNotNull(livingList.getCover())) {
            // Visibility is set in both branches because rows are recycled. A row without a cover
            // hides the image view entirely, so the content below moves up.
            holder.ivCover.setVisibility(View.VISIBLE);
            NetUtil.getInstance().loadImage(livingList.getCover(), holder.ivCover);
        } else {
            holder.ivCover.setVisibility(View.GONE);
        }
        if (ValidateUtil.strNotNull(livingList.getCreate_time())) {
            // Expects at least 16 characters in the form YYYY-MM-DD hh:mm. The year is read from
            // characters 0-3, the month from 5-6, the day from 8-9, and the hour and minute from
            // 11-15. For example, "YYYY-MM-DD hh:mm:ss" becomes "YYYY年MM月DD日  hh:mm". A shorter
            // string throws StringIndexOutOfBoundsException.
            String temp = livingList.getCreate_time();
            holder.tvCreateTime.setText(temp.substring(0,4)+"年"+temp.substring(5,7)+"月"+temp.substring(8,10)+"日"+"  "+temp.substring(11,16));
        } else {
            holder.tvCreateTime.setText("");
        }
        if (ValidateUtil.strNotNull(livingList.getContent())) {
            holder.tvContent.setText(livingList.getContent());
            //设置content大小
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // On each bind, the content view is given parent width and a height that wraps its
            // text.
            holder.tvContent.setLayoutParams(params);
        } else {
            holder.tvContent.setText("");
        }
        if (livingList.getPraise_num() != null) {
            holder.tvPraiseNum.setText(livingList.getPraise_num().toString());
        } else {
            holder.tvPraiseNum.setText("");
        }
        // The null check comes first because comparing the Integer with 1 unboxes it, which throws
        // on null. Only the value 1 shows the red heart.
        if (livingList.getIs_praise() != null && livingList.getIs_praise() == 1) {
            holder.ivPraise.setImageResource(R.mipmap.ic_heart_shaped_red);
        } else {
            holder.ivPraise.setImageResource(R.mipmap.ic_techer_viewpoint_collect);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        // Positions are stored as tags on the tapped views, so the listener methods receive the
        // index into livingListList from the last bind.
        holder.llPraise.setTag(position);
        holder.llPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myOnPraiseClickListener != null){
                    myOnPraiseClickListener.onPraise((Integer) v.getTag());
                }
            }
        });

        holder.ivCover.setTag(position);
        holder.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myOnPraiseClickListener != null){
                    myOnPraiseClickListener.onViewImage((Integer) v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return livingListList.size();
    }

    /**
     * 点赞/取消点赞
     */
    public interface MyOnPraiseClickListener{
        /**
         * Called with the row position when the praise area (R.id.ll) is tapped.
         */
        void onPraise(int position);
        /**
         * Called with the row position when the cover image is tapped.
         */
        void onViewImage(int position);
    }

    public void setMyOnPraiseClickListener(MyOnPraiseClickListener myOnPraiseClickListener) {
        this.myOnPraiseClickListener = myOnPraiseClickListener;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private MyImageView ivTeacherAvatar;
        private TextView tvCreateTime;
        private TextView tvContent;
        private MyImageView ivCover;
        private TextView tvPraiseNum;
        private ImageView ivPraise;
        private LinearLayout llPraise;

        public MyViewHolder(View itemView, String teacherAvatar) {
            super(itemView);
            tvCreateTime = (TextView) itemView.findViewById(R.id.tv_create_time);
            ivTeacherAvatar = (MyImageView) itemView.findViewById(R.id.iv_teacher_avatar);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ivCover = (MyImageView) itemView.findViewById(R.id.iv_cover);
            llPraise = (LinearLayout) itemView.findViewById(R.id.ll);
            ivPraise = (ImageView) itemView.findViewById(R.id.iv_praise);
            tvPraiseNum = (TextView) itemView.findViewById(R.id.tv_praise_num);

            // The avatar is made circular and loaded once per holder here, since it does not vary
            // by position.
            ivTeacherAvatar.setCircular().build();
            NetUtil.getInstance().loadImage(teacherAvatar, ivTeacherAvatar);
        }
    }
}
