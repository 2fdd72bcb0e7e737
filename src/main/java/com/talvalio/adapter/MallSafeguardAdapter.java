/*
 * Lists safeguard entries in a RecyclerView with a logo, a title and a content text per row, and
 * has no click handling. Each bind writes all three views and clears any whose value is empty or
 * null. A row reused for another entry therefore shows nothing left over from the one before. The
 * list is kept as given, and its size is the item count.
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
import com.talvalio.R;
import com.talvalio.entity.ProductSafeguard;

import java.util.List;

/**
 * [商城保障Adapter]
 */
public class MallSafeguardAdapter extends RecyclerView.Adapter<MallSafeguardAdapter.MyViewHolder>{

    private Context context;
    private List<ProductSafeguard> productSafeguardList;

    public MallSafeguardAdapter(Context context, List<ProductSafeguard> productSafeguardList) {
        this.context = context;
        this.productSafeguardList = productSafeguardList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the layout params from the
        // item XML, and leaves attaching the row to the RecyclerView.
        MyViewHolder myViewHolder = new MyViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_mall_safeguard, parent, false));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position is valid only while the list still matches the count last reported to the
        // RecyclerView. A list changed without notifying the adapter can make this lookup throw.
        ProductSafeguard productSafeguard = productSafeguardList.get(position);
        // The image is loaded only for a non-empty logo. An empty logo clears the view's current
        // image.
        if(ValidateUtil.strNotNull(productSafeguard.getLogo())){
            NetUtil.getInstance().loadImage(productSafeguard.getLogo(), holder.ivLogo);
        }else{
            holder.ivLogo.setImageDrawable(null);
        }
        // Empty title and content are written as empty strings rather than skipped, because the
        // views of a reused holder still hold text.
        if(ValidateUtil.strNotNull(productSafeguard.getTitle())){
            holder.tvTitle.setText(productSafeguard.getTitle());
        }else{
            holder.tvTitle.setText("");
        }
        if(ValidateUtil.strNotNull(productSafeguard.getContent())){
            holder.tvContent.setText(productSafeguard.getContent());
        }else{
            holder.tvContent.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return productSafeguardList.size();
    }

    /**
     * Static holder that looks up the logo, title and content views once per inflated row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        MyImageView ivLogo;
        TextView tvTitle;
        TextView tvContent;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.ivLogo = (MyImageView) itemView.findViewById(R.id.iv_logo);
            this.tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            this.tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
