/*
 * Lists LivingDetail entries as rows with a cover image, a title and a price, and shows a hint
 * line above the first row only. Rows are inflated against the parent without being attached, so
 * the item layout's own size parameters apply and RecyclerView attaches the view itself. Clicks
 * are forwarded to the MyOnItemClickListener with the position stored in the row's tag at bind
 * time.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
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

public class LuboDetailsNeicanAdapter extends RecyclerView.Adapter<LuboDetailsNeicanAdapter.MyViewHolder> {

    private Context context;
    private List<LivingDetail> livingDetails;
    private MyOnItemClickListener myOnItemClickListener;

    public LuboDetailsNeicanAdapter(Context context, List<LivingDetail> livingDetails) {
        this.context = context;
        this.livingDetails = livingDetails;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lubodetails_neican, parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.itemView.setTag(position);

        // Visibility is set in both branches because holders are recycled. A holder that moves
        // from position 0 to another position hides the hint again.
        if(position==0){
            holder.tvHint.setVisibility(View.VISIBLE);
            TextPaint tp =  holder.tvHint.getPaint();
            // Bold is faked through the view's text paint rather than by switching to a bold
            // typeface.
            tp.setFakeBoldText(true);
        }else{
            holder.tvHint.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myOnItemClickListener != null){
                    myOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });

        LivingDetail livingDetail = livingDetails.get(position);

        String title = livingDetail.getTitle();
        if(title!=null){
            holder.tvTitle.setText(title);
        }else{
            holder.tvTitle.setText("");
        }

        // A null coin clears the price. Otherwise the price is prefixed with ￥ using
        // Double.toString, so 9.9 shows as ￥9.9 and 10 shows as ￥10.0.
        Double coin = livingDetail.getCoin();
        if(coin!=null){
            holder.tvPrice.setText("￥"+coin.toString());
            TextPaint tp =  holder.tvPrice.getPaint();
            tp.setFakeBoldText(true);
        }else{
            holder.tvPrice.setText("");
        }

        String cover = livingDetail.getCover();
        // The scale type is set before each load so the cover is cropped to fill the view.
        holder.ivContent.setMyScaleType(ImageView.ScaleType.CENTER_CROP).build();
        NetUtil.getInstance().loadImage(cover,holder.ivContent);
    }

    @Override
    public int getItemCount() {
        return livingDetails.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter instance.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvHint;
        private final MyImageView ivContent;
        private final TextView tvTitle;
        private final TextView tvPrice;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvHint = (TextView) itemView.findViewById(R.id.tvHint);
            ivContent = (MyImageView) itemView.findViewById(R.id.ivContent);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
        }
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

}
