/*
 * Binds a list of safeguard entries into a RecyclerView, one row per entry with a remote logo and
 * a title, and forwards row taps to an optional listener. The adapter keeps the list it was given,
 * so that list's size drives getItemCount and each bound position indexes straight into it.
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
import com.talvalio.entity.ProductSafeguard;

import java.util.List;

/**
 * [产品详情保障Adapter]
 */
public class MallDetailSafeguardAdapter extends RecyclerView.Adapter<MallDetailSafeguardAdapter.MyViewHolder>{

    private Context context;
    private List<ProductSafeguard> productSafeguardList;

    private MyOnItemClickListener myOnItemClickListener;

    public MallDetailSafeguardAdapter(Context context, List<ProductSafeguard> productSafeguardList) {
        this.context = context;
        this.productSafeguardList = productSafeguardList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater has no parent from which to build layout
        // params for the row root.
        MyViewHolder myViewHolder = new MyViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_mall_detail_safeguard, null));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ProductSafeguard productSafeguard = productSafeguardList.get(position);
        if(ValidateUtil.strNotNull(productSafeguard.getLogo())){
            NetUtil.getInstance().loadImage(productSafeguard.getLogo(), holder.ivLogo);
        }
        // An empty or null title is written as an empty string, so a reused row never keeps the
        // title of the entry it showed before.
        if(ValidateUtil.strNotNull(productSafeguard.getTitle())){
            holder.tvTitle.setText(productSafeguard.getTitle());
        }else{
            holder.tvTitle.setText("");
        }

        // The position stored as the tag is the one read back on click, so the listener gets the
        // index from the latest binding.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after rows are bound still takes
                // effect. With none set, a tap does nothing.
                if(myOnItemClickListener != null){
                    myOnItemClickListener.onItemClick(v, (Integer)v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return productSafeguardList.size();
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        MyImageView ivLogo;
        TextView tvTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.ivLogo = (MyImageView) itemView.findViewById(R.id.iv_logo);
            this.tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
