/*
 * Binds a list of AdviserDetail records to item_adviser rows in a RecyclerView. Each bind fills
 * the avatar, name, tag, type, and the fan, praise and comment counts, and styles the follow and
 * sign buttons from the record's flags. Clicks on the row, the follow button and the sign button
 * report the row position, read from each view's tag, to the one MyAdviserOnItemClickListener set
 * through setMyAdviserOnItemClickListener. With no listener set, those clicks do nothing. The
 * adapter keeps the caller's list reference rather than a copy of it.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.Util;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.entity.AdviserDetail;
import com.talvalio.fragment.HomeFragment;

import java.util.List;

/**
 * 顾问列表的适配器
 */
public class AdviserAdapter extends RecyclerView.Adapter<AdviserAdapter.MyViewHolder> {

    private Context context;
    /**
     * Held by reference, so getItemCount and onBindViewHolder see the caller's current contents;
     * RecyclerView learns of changes only through notify calls.
     */
    private List<AdviserDetail> adviserDetailList;

    public AdviserAdapter(Context context, List<AdviserDetail> adviserDetailList) {
        this.context = context;
        this.adviserDetailList = adviserDetailList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_adviser, null));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The position is stored in the view's tag and read back at click time, so a recycled row
        // reports the position of its latest bind.
        holder.itemView.setTag(position);
        //条目点击事件监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != myAdviserOnItemClickListener) {
                    myAdviserOnItemClickListener.onItemClick(view, (int) view.getTag());
                }
            }
        });
        AdviserDetail adviserDetail = adviserDetailList.get(position);
        // The avatar is set up as a circular, center-cropped image on every bind, before any image
        // is loaded into it.
        holder.ivAvatar.setCircular().setMyScaleType(ImageView.ScaleType.CENTER_CROP).build();
        // NetUtil is asked to load an image only when the avatar string is non-empty.
        if (ValidateUtil.strNotNull(adviserDetail.getAvatar())) {
            NetUtil.getInstance().loadImage(adviserDetail.getAvatar(), holder.ivAvatar);
        }
        if (ValidateUtil.strNotNull(adviserDetail.getName())) {
            holder.tvName.setText(adviserDetail.getName());
        } else {
            holder.tvName.setText("");
        }
        if (adviserDetail.getTag() != null) {
            // setAdviserType is applied to tvType with the record's type, then the tag text is
            // written over it. The text shown is therefore the tag, while any other styling from
            // setAdviserType remains.
            HomeFragment.setAdviserType(adviserDetail.getType(), holder.tvType);
            holder.tvType.setText((adviserDetail.getTag()));
        } else {
            holder.tvType.setText("");
        }
        if (adviserDetail.getType() != null) {
            // The skilled-field view shows whatever setAdviserType writes for the type value.
            HomeFragment.setAdviserType(adviserDetail.getType(), holder.tvSkilledField);
        } else {
            holder.tvSkilledField.setText("");
        }
        if (adviserDetail.getFans() != null) {
            // Counts are shown through toString, e.g. 12 fans displays "12". A null count writes
            // "" so a recycled row does not keep the previous adviser's number.
            holder.tvFans.setText(adviserDetail.getFans().toString());
        } else {
            holder.tvFans.setText("");
        }
        if (adviserDetail.getPraise_num() != null) {
            holder.tvPraise.setText(adviserDetail.getPraise_num().toString());
        } else {
            holder.tvPraise.setText("");
        }
        if (adviserDetail.getComment_num() != null) {
            holder.tvComment.setText(adviserDetail.getComment_num().toString());
        } else {
            holder.tvComment.setText("");
        }

        // 关注按钮处理逻辑
        if (adviserDetail.getIs_attention() == 0) {
            // is_attention 0 gets the follow-me style: white text, bg_style2 and the normal icon.
            // Any other value gets the followed style with the theme color, bg_style1 and the
            // selected icon.
            holder.tvAttention.setText("关注我");
            holder.tvAttention.setTextColor(context.getResources().getColor(R.color.white));
            holder.tvAttention.setBackgroundResource(R.mipmap.bg_style2);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_attentio_normal);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without them the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                    .getMinimumHeight());
            holder.tvAttention.setCompoundDrawables(drawable, null, null, null);
            // Left padding is 10dp and right padding 5dp, converted to pixels by Util.dipTopx.
            holder.tvAttention.setPadding(Util.dipTopx(context,10), 0, Util.dipTopx(context,5), 0);
        } else {
            holder.tvAttention.setText("已关注");
            holder.tvAttention.setTextColor(context.getResources().getColor(R.color.default_theme2));
            holder.tvAttention.setBackgroundResource(R.mipmap.bg_style1);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_attentio_select);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                    .getMinimumHeight());
            holder.tvAttention.setCompoundDrawables(drawable, null, null, null);
            holder.tvAttention.setPadding(Util.dipTopx(context,10), 0, Util.dipTopx(context,5), 0);
        }
        // The follow button carries its own position tag, because its click is reported through
        // onItemAttention rather than onItemClick.
        holder.tvAttention.setTag(position);
        holder.tvAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //单独处理点击了关注我
                if (null != myAdviserOnItemClickListener) {
                    myAdviserOnItemClickListener.onItemAttention(view, (int) view.getTag());
                }
            }
        });

        // 签约按钮处理逻辑
        if ((adviserDetail.getInvest_type() == 2) || (adviserDetail.getIs_signed() == 1) ) {
            // invest_type 2 or is_signed 1 each give the consult style. Otherwise only is_signed 0
            // selects the sign-me style, and any other is_signed value leaves the button's look
            // unchanged by this bind.
            holder.tvSigned.setText("咨询我");
            holder.tvSigned.setTextColor(context.getResources().getColor(R.color.default_theme2));
            holder.tvSigned.setBackgroundResource(R.mipmap.bg_style1);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_signed_select);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                    .getMinimumHeight());
            holder.tvSigned.setCompoundDrawables(drawable, null, null, null);
            holder.tvSigned.setPadding(Util.dipTopx(context,10), 0, Util.dipTopx(context,5), 0);
        } else {
            if (adviserDetail.getIs_signed() == 0){
                holder.tvSigned.setText("签约我");
                holder.tvSigned.setCompoundDrawables(context.getResources().getDrawable(R.mipmap.ic_signed_normal), null, null, null);
                holder.tvSigned.setTextColor(context.getResources().getColor(R.color.white));
                holder.tvSigned.setBackgroundResource(R.mipmap.bg_style2);
                Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_signed_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                        .getMinimumHeight());
                holder.tvSigned.setCompoundDrawables(drawable, null, null, null);
                holder.tvSigned.setPadding(Util.dipTopx(context,10), 0, Util.dipTopx(context,5), 0);
            }

        }

        //条目点击事件监听
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != myAdviserOnItemClickListener) {
                    myAdviserOnItemClickListener.onItemClick(view, (int) view.getTag());
                }
            }
        });

        // The sign button carries its own position tag, read back when onItemSigned is called.
        holder.tvSigned.setTag(position);
        holder.tvSigned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //单独处理点击了签约
                if (null != myAdviserOnItemClickListener) {
                    myAdviserOnItemClickListener.onItemSigned(view, (int) view.getTag());
                }
            }
        });


    }



    @Override
    public int getItemCount() {
        // The row count is the current size of the held list.
        return adviserDetailList.size();
    }

    /**
     * Looks up each child view once per inflated row, so later binds for that row reuse these
     * references.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private MyImageView ivAvatar;
        private TextView tvName;
        private TextView tvType;
        private TextView tvSkilledField;
        private TextView tvFans;
        private TextView tvPraise;
        private TextView tvComment;
        private TextView tvAttention;
        private TextView tvSigned;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (MyImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvSkilledField = (TextView) itemView.findViewById(R.id.tv_skilled_field);
            tvFans = (TextView) itemView.findViewById(R.id.tv_fans);
            tvPraise = (TextView) itemView.findViewById(R.id.tv_praise);
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment);
            tvAttention = (TextView) itemView.findViewById(R.id.tv_attention);
            tvSigned = (TextView) itemView.findViewById(R.id.tv_signed);
        }
    }


    /**
     * 关注我和签约我的条目点击监听
     */
    public interface MyAdviserOnItemClickListener extends MyOnItemClickListener {
        /**
         * Receives the follow button view and the position taken from its tag.
         */
        void onItemAttention(View v, int position);

        /**
         * Receives the sign button view and the position taken from its tag.
         */
        void onItemSigned(View v, int position);
    }

    /**
     * 关注我和签约我的条目点击事件监听
     */
    private MyAdviserOnItemClickListener myAdviserOnItemClickListener;

    /**
     * Replaces any earlier listener. Every click handler reads this field at click time, so a
     * listener set after binding still takes effect, and null makes all three clicks do nothing.
     */
    public void setMyAdviserOnItemClickListener(MyAdviserOnItemClickListener myAdviserOnItemClickListener) {
        this.myAdviserOnItemClickListener = myAdviserOnItemClickListener;
    }


}
