/*
 * Binds product tags into a RecyclerView, each row showing a state icon and the tag's name, with
 * no click handling. The icon follows the tag's status: 0 shows the normal image and 1 shows the
 * selected image. The tag list is kept as given, and its size is the item count.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.longzhiye.lib.util.ValidateUtil;
import com.talvalio.R;
import com.talvalio.entity.ProductTag;

import java.util.List;

/**
 * [商城标签Adapter]
 */

public class MallTagAdapter extends RecyclerView.Adapter<MallTagAdapter.MyViewHolder>{

    private Context context;
    private List<ProductTag> productTagList;

    public MallTagAdapter(Context context, List<ProductTag> productTagList) {
        this.context = context;
        this.productTagList = productTagList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater has no parent from which to build layout
        // params for the row root.
        MyViewHolder myViewHolder = new MyViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_mall_tag, null));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ProductTag productTag = productTagList.get(position);
        // A null status, or any value other than 0 or 1, leaves the icon untouched, so the row
        // shows whatever image it already had.
        if(productTag.getStatus() != null){
            // The Integer is unboxed for the comparison with an int literal, so == compares values
            // and not object identity.
            if(productTag.getStatus() == 0){
                holder.ivState.setImageResource(R.mipmap.ic_mall_detail_tab_normal);
            }else if(productTag.getStatus() == 1){
                holder.ivState.setImageResource(R.mipmap.ic_mall_detail_tab_select);
            }
        }
        // An empty or null name is written as an empty string, so a reused row drops the previous
        // tag's name.
        if(ValidateUtil.strNotNull(productTag.getName())){
            holder.tvName.setText(productTag.getName());
        }else{
            holder.tvName.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return productTagList.size();
    }

    /**
     * Non-static inner holder, so each instance keeps a reference to its enclosing adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView ivState;
        TextView tvName;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.ivState = (ImageView) itemView.findViewById(R.id.iv_state);
            this.tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
