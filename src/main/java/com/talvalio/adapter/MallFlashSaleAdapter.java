/*
 * Shows flash-sale products in a RecyclerView, each row with a name, image, sale-state label,
 * annual rate and minimum amount, and forwards row taps to an optional listener. onBindViewHolder
 * first wires the click through the position tag and then fills each field. Each field is
 * overwritten or cleared on every bind, so a reused row keeps nothing from the product it showed
 * before. The product list is kept as given, and its size is the item count.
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

/**
 * [商城限时抢购Adapter]
 */
public class MallFlashSaleAdapter extends RecyclerView.Adapter<MallFlashSaleAdapter.MyViewHolder>{

    private Context context;
    private List<Product> productList;

    private MyOnItemClickListener myOnItemClickListener;

    public MallFlashSaleAdapter(Context context, List<Product> productList) {
        this.context = context;
        this.productList = productList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater has no parent from which to build layout
        // params for the row root.
        MyViewHolder myViewHolder = new MyViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_mall_flash_sale, null));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The click handler reads the position back from this tag, so it reports the index of the
        // latest binding.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myOnItemClickListener != null){
                    myOnItemClickListener.onItemClick(v, (Integer)v.getTag());
                }
            }
        });

        Product product = productList.get(position);
        if(ValidateUtil.strNotNull(product.getName())){
            holder.tvName.setText(product.getName());
        }else{
            holder.tvName.setText("");
        }

        if(ValidateUtil.strNotNull(product.getLogo())){
            NetUtil.getInstance().loadImage(product.getLogo(), holder.ivLogo);
        }else{
            // Clearing the drawable stops a reused row from keeping the last product's picture
            // when this product has no logo.
            holder.ivLogo.setImageDrawable(null);
        }

        // A null status clears the label text and its background.
        if(product.getStatus() != null){
            // Status 1 shows 'not started', 2 'on sale' with the orange oval, 3 and 4 both
            // 'ended', and any other value 'unavailable'. Apart from 2, every state uses the
            // search-style background. The Integer is unboxed here, which the null check above
            // makes possible.
            switch (product.getStatus()){
                case 1:
                    holder.tvState.setText("未开始");
                    holder.tvState.setBackgroundResource(R.drawable.shape_bg_mall_search);
                    break;
                case 2:
                    holder.tvState.setText("抢购中");
                    holder.tvState.setBackgroundResource(R.drawable.shape_orange_oval);
                    break;
                case 3:
                case 4:
                    holder.tvState.setText("已结束");
                    holder.tvState.setBackgroundResource(R.drawable.shape_bg_mall_search);
                    break;
                default:
                    holder.tvState.setText("不可用");
                    holder.tvState.setBackgroundResource(R.drawable.shape_bg_mall_search);
                    break;
            }
        }else{
            holder.tvState.setText("");
            // Resource id 0 removes the background entirely, so no state colour lingers on a
            // reused row.
            holder.tvState.setBackgroundResource(0);
        }
        if(ValidateUtil.strNotNull(product.getYear_rate())){
            // The rate string is shown as it is, with a percent sign added. For example, "8.5"
            // becomes "8.5%". The value is never parsed.
            holder.tvYearRate.setText(product.getYear_rate() + "%");
        }else{
            holder.tvYearRate.setText("");
        }
        if(product.getStart_money() != null){
            // The amount is shown through its toString with no formatting. A null amount shows the
            // text for 'none'.
            holder.tvStartMoney.setText(product.getStart_money().toString());
        }else{
            holder.tvStartMoney.setText("无");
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
     * Static holder that looks up the five row views once per inflated row, so binding never
     * searches the view tree again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView tvName;       //商品名称
        private TextView tvState;      //商品抢购状态
        private MyImageView ivLogo;          //商品图片
        private TextView tvYearRate;   //年化
        private TextView tvStartMoney; //起投金额

        public MyViewHolder(View itemView) {
            super(itemView);
            this.tvName = (TextView) itemView.findViewById(R.id.tv_name);
            this.tvState = (TextView) itemView.findViewById(R.id.tv_state);
            this.ivLogo = (MyImageView) itemView.findViewById(R.id.iv_logo);
            this.tvYearRate = (TextView) itemView.findViewById(R.id.tv_year_rate);
            this.tvStartMoney = (TextView) itemView.findViewById(R.id.tv_start_money);
        }
    }
}
