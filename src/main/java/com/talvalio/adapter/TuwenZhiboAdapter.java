/*
 * Binds LivingDetail entries to RecyclerView rows. Each row shows a cover image, the host's avatar
 * and name, title, content, a live indicator, praise and view counts, a category label and a type
 * badge. The caller owns the list, which is read by position on each bind. Category and type codes
 * are mapped to fixed labels by switch statements, and the type also selects a text colour and a
 * background drawable. Row clicks reach an optional MyOnItemClickListener through the position
 * stored as the row view's tag.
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
import com.talvalio.entity.LivingDetail;

import java.util.List;

public class TuwenZhiboAdapter extends RecyclerView.Adapter<TuwenZhiboAdapter.MyViewHolder>{
    private Context context;
    private List<LivingDetail> zhibos;
    private MyOnItemClickListener myOnItemClickListener;

    public TuwenZhiboAdapter(Context context, List<LivingDetail> zhibos) {
        this.context = context;
        this.zhibos = zhibos;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false the layout's root params apply, but RecyclerView does the
        // attaching to the parent.
        MyViewHolder myViewHolder=new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_investment2, parent,false));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The divider is made visible on every bind.
        holder.line.setVisibility(View.VISIBLE);
        // The click handler reads this tag rather than the position parameter, and the tag is
        // refreshed on each bind, so a recycled view reports its current row.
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
        LivingDetail livingDetail = zhibos.get(position);
        String cover = livingDetail.getCover();
        // Both image views are configured on each bind before their URLs are loaded: centre crop
        // for the cover, and circular plus centre crop for the avatar. Neither URL is checked
        // before loadImage is called.
        holder.ivBg.setMyScaleType(ImageView.ScaleType.CENTER_CROP).build();
        NetUtil.getInstance().loadImage(cover, holder.ivBg);
        String avatar = livingDetail.getAvatar();
        holder.ivHead.setCircular().setMyScaleType(ImageView.ScaleType.CENTER_CROP).build();
        NetUtil.getInstance().loadImage(avatar, holder.ivHead);
        // The live badge is shown only when is_open is 1 and hidden with GONE for any other value.
        // A null is_open leaves the badge visibility as the holder's last bind set it.
        Integer is_open = livingDetail.getIs_open();
        if (is_open!=null) {
            if (is_open == 1) {
                holder.tvIsPlayNow.setVisibility(View.VISIBLE);
            } else {
                holder.tvIsPlayNow.setVisibility(View.GONE);
            }
        }
        // Text fields and counts are written only when their values are non-null. A null value
        // leaves the view's existing text in place.
        String title = livingDetail.getTitle();
        if (title!=null) {
            holder.tvTitle.setText(title);
        }
        String content = livingDetail.getContent();
        if (content!=null) {
            holder.tvContent.setText(content);
        }
        String invest_name = livingDetail.getInvest_name();
        if (invest_name!=null) {
            holder.tvName.setText(invest_name);
        }
        Long priase_num = livingDetail.getPriase_num();
        if (priase_num!=null) {
            // The Long counts become text through string concatenation, so a count of 1200
            // displays as "1200".
            holder.tvLikeCount.setText(priase_num+"");
        }
        Long view_num = livingDetail.getView_num();
        if (view_num!=null) {
            holder.tvPlayCount.setText(view_num+"");
        }
        /*
        1：股票 2：银行 3：保险 4：新三板
         */
        Integer category = livingDetail.getCategory();
        // A null category, or one outside 1–4, leaves the teacher-type label untouched.
        if (category!=null) {
            switch (category){
                case 1:
                    holder.tvTeacherType.setText("股票直播");
                    break;
                case 2:
                    holder.tvTeacherType.setText("银行直播");
                    break;
                case 3:
                    holder.tvTeacherType.setText("保险直播");
                    break;
                case 4:
                    holder.tvTeacherType.setText("新三板直播");
                    break;

            }
        }
        /*1：免费 2：日评 3：月报 4：内参*/
        Integer type = livingDetail.getType();
        if (type!=null) {
            // Each type sets three things together: the label, a text colour from a colour
            // resource, and a bordered background drawable. A new type therefore needs all three,
            // and values outside 1–4 change none of them.
            switch (type){
                case 1:
                    holder.tvPlayType.setText("免费");
                    holder.tvPlayType.setTextColor(context.getResources().getColor(R.color.mianfei));
                    holder.tvPlayType.setBackgroundResource(R.drawable.shape_bg_white_line_mianfei_round_0);
                    break;
                case 2:
                    holder.tvPlayType.setText("日评");
                    holder.tvPlayType.setTextColor(context.getResources().getColor(R.color.riping));
                    holder.tvPlayType.setBackgroundResource(R.drawable.shape_bg_white_line_riping_round_0);
                    break;
                case 3:
                    holder.tvPlayType.setText("月报");
                    holder.tvPlayType.setTextColor(context.getResources().getColor(R.color.yuebao));
                    holder.tvPlayType.setBackgroundResource(R.drawable.shape_bg_white_line_yuebao_round_0);
                    break;
                case 4:
                    holder.tvPlayType.setText("内参");
                    holder.tvPlayType.setTextColor(context.getResources().getColor(R.color.neican));
                    holder.tvPlayType.setBackgroundResource(R.drawable.shape_bg_white_line_neican_round_0);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return zhibos.size();
    }

    /**
     * The fields are final because each child view is found once in the constructor and never
     * replaced. tvIsPlayNow holds an ImageView.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        private final MyImageView ivBg;
        private final TextView tvTeacherType;
        private final ImageView tvIsPlayNow;
        private final TextView tvTitle;
        private final TextView tvContent;
        private final MyImageView ivHead;
        private final TextView tvName;
        private final TextView tvPlayType;
        private final TextView tvLikeCount;
        private final TextView tvPlayCount;
        private final View line;

        public MyViewHolder(View itemView) {
            super(itemView);
            //初始化控件
            ivBg = (MyImageView) itemView.findViewById(R.id.ivBg);
            tvTeacherType = (TextView)itemView.findViewById(R.id.tvTeacherType);
            tvIsPlayNow = (ImageView)itemView.findViewById(R.id.tvIsPlayNow);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            ivHead = (MyImageView) itemView.findViewById(R.id.ivHead);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvPlayType = (TextView) itemView.findViewById(R.id.tvPlayType);
            tvLikeCount = (TextView) itemView.findViewById(R.id.tvLikeCount);
            tvPlayCount = (TextView) itemView.findViewById(R.id.tvPlayCount);
            // The divider uses the id line1 in this layout.
            line = itemView.findViewById(R.id.line1);
        }
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }
}
