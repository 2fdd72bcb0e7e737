/*
 * Binds AdviserDetail entries to RecyclerView rows showing an avatar, name, gender icon, tag text,
 * star rating and a two-state attention button. Each row has three click targets: the whole row,
 * the attention button and the signed view. Each target forwards its own position to a matching
 * method of one AdviserAdapter.MyAdviserOnItemClickListener. Every bind resets each view, filling
 * defaults when a field is missing, because rows are recycled and would otherwise show the
 * previous adviser's data. The context supplies the inflater, the resources and the dip
 * conversion.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.Util;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.entity.AdviserDetail;

import java.util.List;

public class MyTeacherAdapter extends RecyclerView.Adapter<MyTeacherAdapter.MyViewHolder> {

    private Context context;
    private List<AdviserDetail> adviserDetailList;

    /**
     * One listener serves all three click targets. It may be null, and then clicks do nothing.
     */
    private AdviserAdapter.MyAdviserOnItemClickListener myAdviserOnItemClickListener;

    public MyTeacherAdapter(Context context, List<AdviserDetail> adviserDetailList) {
        this.context = context;
        this.adviserDetailList = adviserDetailList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params, and RecyclerView attaches the row itself.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_teacher, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myAdviserOnItemClickListener != null){
                    myAdviserOnItemClickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        });

        AdviserDetail adviserDetail = adviserDetailList.get(position);
        if (ValidateUtil.strNotNull(adviserDetail.getAvatar())) {
            NetUtil.getInstance().loadImage(adviserDetail.getAvatar(), holder.ivAvatar);
        } else {
            // Clearing the drawable stops a recycled avatar view from keeping the previous row's
            // picture.
            holder.ivAvatar.setImageDrawable(null);
        }
        if(ValidateUtil.strNotNull(adviserDetail.getName())) {
            holder.tvName.setText(adviserDetail.getName());
        } else {
            holder.tvName.setText("");
        }
        // Cleared first, so any gender other than "M" or "F", or none at all, leaves no icon.
        holder.ivGender.setImageDrawable(null);
        if(ValidateUtil.strNotNull(adviserDetail.getGender())) {
            if(adviserDetail.getGender().equals("M")) {
                holder.ivGender.setImageResource(R.mipmap.ic_sex_man);
            } else if(adviserDetail.getGender().equals("F")) {
                holder.ivGender.setImageResource(R.mipmap.ic_sex_woman);
            }
        }
        if(ValidateUtil.strNotNull(adviserDetail.getTag())) {
            holder.tvTag.setText(adviserDetail.getTag());
        } else {
            holder.tvTag.setText("");
        }

        // A missing star gives an empty bar and the text 0.0. Otherwise the same value drives both
        // the bar and the text; for example, 4.5 is passed to the bar and printed as 4.5.
        if(adviserDetail.getStar() != null) {
            holder.rbStar.setRating(adviserDetail.getStar());
            holder.tvStar.setText(adviserDetail.getStar().toString());
        } else {
            holder.rbStar.setRating(0);
            holder.tvStar.setText("0.0");
        }

        // Zero selects the first look and any other value selects the second. Each branch sets
        // text, colour, background, icon and padding, so neither state carries over into a
        // recycled row.
        if(adviserDetail.getIs_attention() == 0) {
            holder.tvAttention.setText("关注我");
            holder.tvAttention.setTextColor(context.getResources().getColor(R.color.white));
            holder.tvAttention.setBackgroundResource(R.mipmap.bg_style2);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_attentio_normal);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set from its
            // minimum size before it is attached.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvAttention.setCompoundDrawables(drawable, null, null, null);
            // Padding is applied after the background because setting a background resource can
            // replace the view's padding with the background's own. This restores 10dp on the left
            // and 5dp on the right.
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
        // Tagged with the position like the row itself, so the click reports the position from the
        // latest bind.
        holder.tvAttention.setTag(position);
        holder.tvAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myAdviserOnItemClickListener != null) {
                    myAdviserOnItemClickListener.onItemAttention(v, (Integer) v.getTag());
                }
            }
        });
        holder.tvSigned.setTag(position);
        holder.tvSigned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myAdviserOnItemClickListener != null) {
                    myAdviserOnItemClickListener.onItemSigned(v, (Integer) v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return adviserDetailList.size();
    }

    public void setMyAdviserOnItemClickListener(AdviserAdapter.MyAdviserOnItemClickListener myAdviserOnItemClickListener) {
        this.myAdviserOnItemClickListener = myAdviserOnItemClickListener;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private MyImageView ivAvatar;
        private TextView tvName, tvTag, tvAttention, tvSigned, tvStar;
        private ImageView ivGender;
        private RatingBar rbStar;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (MyImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivGender = (ImageView) itemView.findViewById(R.id.iv_gender);
            tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
            tvAttention = (TextView) itemView.findViewById(R.id.tv_attention);
            tvSigned = (TextView) itemView.findViewById(R.id.tv_signed);
            rbStar = (RatingBar) itemView.findViewById(R.id.rb_star);
            tvStar = (TextView) itemView.findViewById(R.id.tv_star);

            ivAvatar.setCircular().build();
        }
    }
}
