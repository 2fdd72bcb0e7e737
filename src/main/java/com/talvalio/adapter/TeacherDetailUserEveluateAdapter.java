/*
 * Binds user evaluations to RecyclerView rows. Each row shows an avatar, name, comment text, a
 * formatted date, a star rating, a praise icon with its count, and a row of tag chips built at
 * bind time. The caller owns the list, which is read by position on each bind. Tapping the praise
 * icon passes the row position to an optional MyOnPraiseClickListener. The adapter changes no data
 * itself, so the caller must update the entity and notify the adapter before the icon and count
 * change on screen.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.Util;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.entity.UserEveluate;

import java.util.List;

public class TeacherDetailUserEveluateAdapter extends RecyclerView.Adapter<TeacherDetailUserEveluateAdapter.MyViewHolder>{
    private Context context;
    private List<UserEveluate>userEveluateList;
    private MyOnPraiseClickListener myOnPraiseClickListener;

    public TeacherDetailUserEveluateAdapter(Context context, List<UserEveluate> userEveluateList) {
        this.context = context;
        this.userEveluateList = userEveluateList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false lets the item layout's root layout
        // params apply without adding the view to the parent; RecyclerView attaches it later.
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_teacher_detail_user_evaluate, parent, false));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        UserEveluate userEveluate = userEveluateList.get(position);
        // With no avatar URL the image is cleared, so a recycled holder does not show the
        // previous row's avatar.
        if (ValidateUtil.strNotNull(userEveluate.getUser_avatar()) ) {
            NetUtil.getInstance().loadImage(userEveluate.getUser_avatar(), holder.ivUserAvatar);
        } else {
            holder.ivUserAvatar.setImageDrawable(null);
        }
        if (ValidateUtil.strNotNull(userEveluate.getUser_name())) {
            holder.tvUserName.setText(userEveluate.getUser_name() );
        } else {
            holder.tvUserName.setText("");
        }

        if (ValidateUtil.strNotNull(userEveluate.getContent())) {
            holder.tvContent.setText(userEveluate.getContent());
        } else {
            holder.tvContent.setText("");
        }

        if (ValidateUtil.strNotNull(userEveluate.getCreate_date())) {
            String temp = userEveluate.getCreate_date();
            // Reads year, month and day from characters 0–3, 5–6 and 8–9 of a yyyy-MM-dd style
            // prefix, turning "YYYY-MM-DD..." into "YYYY年MM月DD日". A non-empty value shorter than
            // 10 characters throws StringIndexOutOfBoundsException.
            holder.tvCreateTime.setText(temp.substring(0, 4) + "年" + temp.substring(5, 7) + "月" + temp.substring(8, 10) + "日");
        } else {
            holder.tvCreateTime.setText("");
        }

        //判断是否点过赞
        holder.ivPraise.setTag(position);
        // The position tag set just above is read at click time, so a recycled holder passes its
        // current row to onPraise.
        holder.ivPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnPraiseClickListener != null) {
                    myOnPraiseClickListener.onPraise((Integer) v.getTag());
                }

            }
        });
        // The null check must come first, because comparing a null Integer with 1 unboxes it and
        // throws NullPointerException. Null and any value other than 1 both show the not-praised
        // icon.
        if (userEveluate.getIs_priase() != null && userEveluate.getIs_priase() == 1) {
            //点过赞
            holder.ivPraise.setImageResource(R.mipmap.ic_usereva_selected);
        } else {
            //木有点过赞
            holder.ivPraise.setImageResource(R.mipmap.ic_techer_viewpoint_collect);
        }

        //设置五角星
        holder.rbStar.setRating(userEveluate.getStar());
        //设置点赞数
        if (userEveluate.getPraise_num() != null) {
            holder.tvPraiseNum.setText(userEveluate.getPraise_num().toString());
        } else {
            holder.tvPraiseNum.setText("0");
        }
        // A null or empty tag list hides the container with INVISIBLE, which keeps its space in
        // the layout. Chips added by an earlier bind stay as children but are not shown.
        if (userEveluate.getTag() != null && userEveluate.getTag().size() != 0) {
            // Clearing first stops chips from earlier binds of this recycled holder from piling up
            // beside the new ones.
            holder.llTag.removeAllViews();
            holder.llTag.setVisibility(View.VISIBLE);
            for (String moduleName : userEveluate.getTag()) {
                TextView tv = new TextView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each chip gets Util.dipTopx(context, 2) horizontal margins and the same padding
                // on all sides, theme-coloured 8sp centred text and a background image. No layout
                // file is used for chips, so their look is changed only here.
                lp.setMargins(Util.dipTopx(context, 2), 0, Util.dipTopx(context, 2), 0);
                tv.setLayoutParams(lp);
                tv.setPadding(Util.dipTopx(context, 2), Util.dipTopx(context, 2), Util.dipTopx(context, 2), Util.dipTopx(context, 2));
                tv.setTextColor(context.getResources().getColor(R.color.default_theme));
                tv.setBackgroundResource(R.mipmap.ic_teacher_comment_select);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                tv.setGravity(Gravity.CENTER);
                tv.setText(moduleName);
                holder.llTag.addView(tv);
            }
        } else {
            holder.llTag.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return userEveluateList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private MyImageView ivUserAvatar;
        private TextView tvUserName;
        private LinearLayout llTag;
        private TextView tvContent;
        private TextView tvCreateTime;
        private RatingBar rbStar;
        private ImageView ivPraise;
        private TextView tvPraiseNum;
        public MyViewHolder(View itemView) {
            super(itemView);
            ivUserAvatar=(MyImageView)itemView.findViewById(R.id.iv_user_avatar);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            llTag = (LinearLayout)itemView.findViewById(R.id.ll_tag);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvCreateTime = (TextView) itemView.findViewById(R.id.tv_create_time);
            rbStar= (RatingBar) itemView.findViewById(R.id.rb_star);
            ivPraise = (ImageView) itemView.findViewById(R.id.iv_praise);
            tvPraiseNum = (TextView) itemView.findViewById(R.id.tv_praise_num);
            // The avatar is set circular once per holder here, not on each bind.
            ivUserAvatar.setCircular().build();
        }
    }
    /**
     * Callback for praise taps. The position is the adapter position stored on the icon at the
     * last bind of the tapped row.
     */
    public interface MyOnPraiseClickListener {
        void onPraise(int position);
    }

    public void setMyOnPraiseClickListener(MyOnPraiseClickListener myOnPraiseClickListener) {
        this.myOnPraiseClickListener = myOnPraiseClickListener;
    }
}
