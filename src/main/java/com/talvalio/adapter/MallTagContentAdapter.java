/*
 * Shows the content text of each product tag as one RecyclerView row, with no click handling.
 * Empty or null content is written as an empty string, so a reused row never keeps an earlier
 * tag's text. The list is kept as given, and its size is the item count.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.longzhiye.lib.util.ValidateUtil;
import com.talvalio.R;
import com.talvalio.entity.ProductTag;

import java.util.List;

/**
 * [商城标签内容Adapter]
 */

public class MallTagContentAdapter extends RecyclerView.Adapter<MallTagContentAdapter.MyViewHolder>{

    private Context context;
    private List<ProductTag> productTagList;

    public MallTagContentAdapter(Context context, List<ProductTag> productTagList) {
        this.context = context;
        this.productTagList = productTagList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater has no parent from which to build layout
        // params for the row root.
        MyViewHolder myViewHolder = new MyViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_mall_tag_content, null));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position indexes the same list whose size getItemCount reports, so the two stay in
        // step only while the list is unchanged between notifications.
        ProductTag productTag = productTagList.get(position);

        if(ValidateUtil.strNotNull(productTag.getContent())){
            holder.tvContent.setText(productTag.getContent());
        }else{
            holder.tvContent.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return productTagList.size();
    }

    /**
     * Non-static inner holder that looks up the content view once per inflated row, and keeps a
     * reference to the adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tvContent;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
