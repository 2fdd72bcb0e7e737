/*
 * Renders Product entries as category tiles from item_mall_category, each with a logo and a name.
 * Each bind tags the row with its position and attaches a click listener. The listener forwards
 * that position to the MyOnItemClickListener set through setMyOnItemClickListener, which can be
 * registered at any time before a click.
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
import com.talvalio.entity.Product;

import java.util.List;

public class MallCategoryAdapter extends RecyclerView.Adapter<MallCategoryAdapter.MyViewHoder>{

    private Context context;
    private List<Product> productList;
    private MyOnItemClickListener myOnItemClickListener;

    public MallCategoryAdapter(Context context, List<Product> productList) {
        this.context = context;
        this.productList = productList;
    }
    @Override
    public MyViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHoder myViewHoder = new MyViewHoder(LayoutInflater.from(context).inflate(R.layout.item_mall_category,null));
        return myViewHoder;
    }

    @Override
    public void onBindViewHolder(MyViewHoder holder, int position) {

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnItemClickListener != null) {
                    myOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });


        Product product = productList.get(position);
        // Only a non-empty logo URL triggers a load. Otherwise the image view is left as it was.
        if(ValidateUtil.strNotNull(product.getLogo())){
            NetUtil.getInstance().loadImage(product.getLogo(),holder.ivLogo);
        }

        // The name falls back to an empty string, so a recycled tile shows no stale name.
        if(ValidateUtil.strNotNull(product.getName())){
            holder.tvName.setText(product.getName());
        }else{
            holder.tvName.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    /**
     * Looks up the logo and name views once per inflated tile, so they are reused across binds.
     */
    public static class MyViewHoder extends RecyclerView.ViewHolder {
        private MyImageView ivLogo;
        private TextView tvName;

        public MyViewHoder(View itemView) {
            super(itemView);
            ivLogo = (MyImageView) itemView.findViewById(R.id.iv_logo);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
