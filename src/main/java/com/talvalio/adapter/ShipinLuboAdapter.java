/*
 * Renders Shipinzhibo entries as RecyclerView rows. Each row has a cover image, a circular
 * presenter avatar, a category label, a duration, a newest badge, a title, a presenter name, a
 * colored type tag, and like, view and reply counts. onBindViewHolder reads each field of the
 * entry at the given position. It then clears or overwrites each view's text, image or visibility,
 * so a recycled row does not keep those from its previous entry. The position is stored as the
 * row's tag, and a tap hands it to the listener set through setMyOnItemClickListener.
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
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.entity.Shipinzhibo;

import java.util.List;

public class ShipinLuboAdapter extends RecyclerView.Adapter<ShipinLuboAdapter.MyViewHolder> {

    /**
     * Used to inflate rows and to look up the type tag's text colors.
     */
    private Context context;
    private List<Shipinzhibo> lubos;
    private MyOnItemClickListener myOnItemClickListener;

    public ShipinLuboAdapter(Context context, List<Shipinzhibo> lubos) {
        this.context = context;
        this.lubos = lubos;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context and passes parent with attachToRoot false, so the
        // RecyclerView supplies layout parameters and does the attaching.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shipin_lubo, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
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

        Shipinzhibo shipinzhibo = lubos.get(position);

        String cover = shipinzhibo.getCover();
        // The cover view's scale type is configured again on every bind before its image is
        // loaded.
        holder.imgBg.setMyScaleType(ImageView.ScaleType.CENTER_CROP).build();
        // The cover and avatar URLs are passed to loadImage as read from the entry; the text
        // fields below are the ones given null checks.
        NetUtil.getInstance().loadImage(cover, holder.imgBg);

        String avatar = shipinzhibo.getAvatar();
        holder.imgTeacherHeader.setCircular().setMyScaleType(ImageView.ScaleType.CENTER_CROP).build();
        NetUtil.getInstance().loadImage(avatar, holder.imgTeacherHeader);

        // Categories 1–4 each map to a fixed label. Null or any other value clears the label.
        Integer category = shipinzhibo.getCategory();
        // Cleared before the switch so that a null category, or one outside 1–4, shows no label
        // left from a recycled row; category 3 ends as #保险 and category 7 as empty.
        holder.tvTeacherType.setText("");
        if (category != null) {
            switch (category) {
                case 1:
                    holder.tvTeacherType.setText("#股票");
                    break;
                case 2:
                    holder.tvTeacherType.setText("#银行");
                    break;
                case 3:
                    holder.tvTeacherType.setText("#保险");
                    break;
                case 4:
                    holder.tvTeacherType.setText("#新三板");
                    break;
            }
        }

        String video_time = shipinzhibo.getVideo_time();
        // A non-null value overwrites the text. Null clears it.
        if (video_time != null) {
            holder.tvPlayTime.setText(video_time);
        } else {
            holder.tvPlayTime.setText("");
        }

        // 1 shows the newest badge and any other value, or null, hides it.
        Integer is_new = shipinzhibo.getIs_new();
        // Hiding first covers the null case, where the if below is skipped.
        holder.tvIsNewest.setVisibility(View.GONE);
        if (is_new != null) {
            if (is_new == 1) {
                holder.tvIsNewest.setVisibility(View.VISIBLE);
            } else {
                holder.tvIsNewest.setVisibility(View.GONE);
            }
        }

        String title = shipinzhibo.getTitle();
        if (title != null) {
            holder.tvTitle.setText(title);
        } else {
            holder.tvTitle.setText("");
        }

        String invest_name = shipinzhibo.getInvest_name();
        if (invest_name != null) {
            holder.tvName.setText(invest_name);
        } else {
            holder.tvName.setText("");
        }

        // Each type sets text, text color and bordered background together so the three stay
        // matched. A null or unknown type clears the text and background.
        Integer type = shipinzhibo.getType();
        // Text and background are reset before the switch because an unmatched type sets neither;
        // the text color is written only by a matching case.
        holder.tvType.setText("");
        // A resource id of 0 removes the background drawable.
        holder.tvType.setBackgroundResource(0);
        if (type != null) {
            switch (type) {
                case 1:
                    holder.tvType.setText("免费");
                    holder.tvType.setTextColor(context.getResources().getColor(R.color.mianfei));
                    holder.tvType.setBackgroundResource(R.drawable.shape_bg_white_line_mianfei_round_0);
                    break;
                case 2:
                    holder.tvType.setText("日评");
                    holder.tvType.setTextColor(context.getResources().getColor(R.color.riping));
                    holder.tvType.setBackgroundResource(R.drawable.shape_bg_white_line_riping_round_0);
                    break;
                case 3:
                    holder.tvType.setText("月报");
                    holder.tvType.setTextColor(context.getResources().getColor(R.color.yuebao));
                    holder.tvType.setBackgroundResource(R.drawable.shape_bg_white_line_yuebao_round_0);
                    break;
                case 4:
                    holder.tvType.setText("内参");
                    holder.tvType.setTextColor(context.getResources().getColor(R.color.neican));
                    holder.tvType.setBackgroundResource(R.drawable.shape_bg_white_line_neican_round_0);
                    break;
            }
        }

        Integer priase_num = shipinzhibo.getPriase_num();
        // Concatenating with an empty string turns the Integer into decimal text, so 12 shows as
        // 12; null shows nothing. The view and reply counts below follow the same rule.
        holder.tvLikeCount.setText(priase_num != null ? "" + priase_num : "");

        Integer view_num = shipinzhibo.getView_num();
        holder.tvPlayCount.setText(view_num != null ? "" + view_num : "");

        Integer chat_num = shipinzhibo.getChat_num();
        holder.tvReplyCount.setText(chat_num != null ? "" + chat_num : "");
    }

    @Override
    public int getItemCount() {
        return lubos.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each view is found once in the constructor and kept final, so binding does no lookups.
         */
        private final MyImageView imgBg;
        private final TextView tvTeacherType;
        private final TextView tvPlayTime;
        private final TextView tvIsNewest;
        private final TextView tvTitle;
        private final MyImageView imgTeacherHeader;
        private final TextView tvName;
        private final TextView tvType;
        private final TextView tvLikeCount;
        private final TextView tvPlayCount;
        private final TextView tvReplyCount;

        public MyViewHolder(final View itemView) {
            super(itemView);
            imgBg = (MyImageView) itemView.findViewById(R.id.imgBg);
            tvTeacherType = (TextView) itemView.findViewById(R.id.tvTeacherType);
            tvPlayTime = (TextView) itemView.findViewById(R.id.tvPlayTime);
            tvIsNewest = (TextView) itemView.findViewById(R.id.tvIsNewest);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            imgTeacherHeader = (MyImageView) itemView.findViewById(R.id.imgTeacherHeader);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvType = (TextView) itemView.findViewById(R.id.tvType);
            tvLikeCount = (TextView) itemView.findViewById(R.id.tvLikeCount);
            tvPlayCount = (TextView) itemView.findViewById(R.id.tvPlayCount);
            tvReplyCount = (TextView) itemView.findViewById(R.id.tvReplyCount);
        }
    }

    /**
     * 向外部提供方法，设置item点击监听
     */
    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }
}
