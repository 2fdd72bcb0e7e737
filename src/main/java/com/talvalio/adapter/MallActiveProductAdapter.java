/*
 * Shows Product entries as cards with a logo, a name, a status badge and a year rate. Each card is
 * coloured from a three-colour cycle based on its position. The adapter-wide type chosen by the
 * caller is passed to every holder when it is created. Type 2 gives the card a gray background
 * once, in the constructor, and binding never changes it. Clicks reach the MyOnItemClickListener
 * with the position read from the row tag at click time.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.entity.Product;

import java.util.List;

public class MallActiveProductAdapter extends RecyclerView.Adapter<MallActiveProductAdapter.MyViewHolder> {

    private Context context;
    private List<Product> productList;
    /**
     * Fixed for the adapter's lifetime. Only the value 2 changes how rows look.
     */
    private int type;
    private MyOnItemClickListener myOnItemClickListener;

    public MallActiveProductAdapter(Context context, int type, List<Product> productList) {
        this.context = context;
        this.type = type;
        this.productList = productList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHoder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_active_product, null), type);
        return myViewHoder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.itemView.setTag(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myOnItemClickListener != null){
                    myOnItemClickListener.onItemClick(v, (int)v.getTag());
                }
            }
        });

        // Colours repeat every three rows. Position 0 uses mall1, position 4 gives 4 % 3 = 1 and
        // uses mall2, and position 5 uses mall3. Positions are never negative, so one case always
        // matches. Both the year-rate background and the name colour are overwritten on every
        // bind.
        int temp = position % 3;
        switch (temp) {
            case 0:
                holder.llYearRate.setBackgroundColor(context.getResources().getColor(R.color.mall1));
                holder.tvName.setTextColor(context.getResources().getColor(R.color.mall1));
                break;
            case 1:
                holder.llYearRate.setBackgroundColor(context.getResources().getColor(R.color.mall2));
                holder.tvName.setTextColor(context.getResources().getColor(R.color.mall2));
                break;
            case 2:
                holder.llYearRate.setBackgroundColor(context.getResources().getColor(R.color.mall3));
                holder.tvName.setTextColor(context.getResources().getColor(R.color.mall3));
                break;
        }

        Product product = productList.get(position);
        if (ValidateUtil.strNotNull(product.getName())) {
            holder.tvName.setText(product.getName());
        } else {
            holder.tvName.setText("");
        }

        if (ValidateUtil.strNotNull(product.getLogo())) {
            NetUtil.getInstance().loadImage(product.getLogo(),holder.ivLogo);
        } else {
            // A missing logo clears the image, so a recycled card does not keep the previous
            // product's logo.
            holder.ivLogo.setImageDrawable(null);
        }

        // Status is checked for null before it is compared with 2, so a null Integer is never
        // unboxed. Status 2 selects ic_mall_active, and any other value or null selects
        // ic_mall_active2.
        if (product.getStatus() != null && product.getStatus() == 2) {
            holder.ivState.setImageResource(R.mipmap.ic_mall_active);
        } else {
            holder.ivState.setImageResource(R.mipmap.ic_mall_active2);
        }

        if (ValidateUtil.strNotNull(product.getYear_rate())) {
            holder.tvYearRate.setText(product.getYear_rate());
        } else {
            holder.tvYearRate.setText("");
        }
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private MyImageView ivLogo;
        private ImageView ivState;
        private TextView tvName;
        private LinearLayout llYearRate;
        private TextView tvYearRate;
        private RelativeLayout rl2;
        private RelativeLayout rl1;

        public MyViewHolder(View itemView, int type) {
            super(itemView);
            rl1 = (RelativeLayout) itemView.findViewById(R.id.rl1);
            rl2 = (RelativeLayout) itemView.findViewById(R.id.rl2);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivState = (ImageView) itemView.findViewById(R.id.iv_state);
            ivLogo = (MyImageView) itemView.findViewById(R.id.iv_logo);

            llYearRate = (LinearLayout) itemView.findViewById(R.id.ll_year_rate);
            tvYearRate = (TextView) itemView.findViewById(R.id.tv_year_rate);

            // Applied in the constructor, so it holds for every row this adapter creates.
            if (type == 2) {
                //已售罄
                rl2.setBackgroundResource(R.drawable.btn_gray_selector);
            }
        }
    }
}
