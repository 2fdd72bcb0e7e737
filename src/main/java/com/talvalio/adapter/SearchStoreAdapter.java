/*
 * Lists Product search results as RecyclerView rows with a name, a logo, a state label, a rate
 * with a percent sign and a starting amount. onCreateViewHolder inflates item_search_store through
 * the stored Context, and the holder caches the child views. onBindViewHolder resets every child
 * view on each bind, so recycled rows carry nothing over. Row clicks hand the position saved in
 * the row's tag to the listener given to setMyOnItemClickListener, and they are dropped while no
 * listener is set.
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

public class SearchStoreAdapter extends RecyclerView.Adapter<SearchStoreAdapter.MyViewHolder> {
    /**
     * Used here only to get the LayoutInflater for new rows.
     */
    private Context context;
    private List<Product> productList;
    private MyOnItemClickListener myOnItemClickListener;

    /**
     * 一般在构造函数初始化数据源
     *
     * @param productList 数据源
     */
    public SearchStoreAdapter(Context context, List<Product> productList) {
        this.context = context;
        this.productList = productList;
    }


    /**
     * Description: 创建ViewHolder，首先会进入这里,创建ViewHolder并返回
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //绑定xml的RecycleView_Item布局
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_store, null));
        return myViewHolder;
    }

    /**
     * 每次bindView的时候都会进入这里，返回的ViewHolder，获取当前Item的数据，然后赋值
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //设置item点击事件
        holder.itemView.setTag(position);
        // A new click listener is attached on each bind. It reads the position back from the tag
        // rather than capturing the position argument.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnItemClickListener != null) {
                    myOnItemClickListener.onItemClick(v, (int) v.getTag());
                }

            }
        });

        Product product = productList.get(position);
        // An empty or missing name is written as blank text, so a recycled row does not keep the
        // previous product's name.
        if (ValidateUtil.strNotNull(product.getName())) {
            holder.tvName.setText(product.getName());
        } else {
            holder.tvName.setText("");
        }
        // With no logo, the image view is cleared.
        if (ValidateUtil.strNotNull(product.getLogo())) {
            NetUtil.getInstance().loadImage(product.getLogo(), holder.ivLogo);
        } else {
            holder.ivLogo.setImageDrawable(null);
        }

        // Status maps to a label and background: 1 is not started, 2 is selling now with the
        // orange background, 3 and 4 are both ended, and any other value is unavailable. A null
        // status clears the label and its background.
        if (product.getStatus() != null) {
            switch (product.getStatus()) {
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
        } else {
            holder.tvState.setText("");
            // Resource id 0 removes the background, so a recycled row does not keep the previous
            // status shape.
            holder.tvState.setBackgroundResource(0);
        }

        // The rate string gets a percent sign appended. For example, "6.5" shows as "6.5%".
        if (ValidateUtil.strNotNull(product.getYear_rate())) {
            holder.tvYearRate.setText(product.getYear_rate() + "%");
        } else {
            holder.tvYearRate.setText("");
        }
        // A null starting amount shows the placeholder 无; otherwise the value's toString is
        // displayed.
        if (product.getStart_money() != null) {
            holder.tvStartMoney.setText((product.getStart_money()).toString());
        } else {
            holder.tvStartMoney.setText("无");
        }
    }

    /**
     * @return 数据源的个数
     */
    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return productList.size();
    }

    /**
     * Description:自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvState;
        private MyImageView ivLogo;
        private TextView tvYearRate;
        private TextView tvStartMoney;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
            ivLogo = (MyImageView) itemView.findViewById(R.id.iv_logo);
            tvYearRate = (TextView) itemView.findViewById(R.id.tv_year_rate);
            tvStartMoney = (TextView) itemView.findViewById(R.id.tv_start_money);

        }
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }
}
