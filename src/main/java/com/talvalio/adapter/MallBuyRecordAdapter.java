/*
 * Displays purchase records from a ProductUser list, one row per record, with the buyer's
 * nickname, the amount and the time. Rows are display-only, so no click handling is set up. Every
 * text field is set on each bind, with an empty string for missing data, so a recycled row never
 * shows a previous record's values.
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
import com.talvalio.entity.ProductUser;

import java.util.List;

public class MallBuyRecordAdapter extends RecyclerView.Adapter<MallBuyRecordAdapter.MyViewHolder> {

    private Context context;
    private List<ProductUser> productUserList;

    public MallBuyRecordAdapter(Context context, List<ProductUser> productUserList) {
        this.context = context;
        this.productUserList = productUserList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_buy_record, null));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ProductUser productUser = productUserList.get(position);
        if (ValidateUtil.strNotNull(productUser.getNickname())) {
            holder.tvAccount.setText(productUser.getNickname());
        } else {
            holder.tvAccount.setText("");
        }
        // Money is printed with its own toString, so the format follows the boxed number's type. A
        // null amount shows nothing.
        if (productUser.getMoney() != null) {
            holder.tvMoney.setText(productUser.getMoney().toString());
        } else {
            holder.tvMoney.setText("");
        }
        // The creation time is shown exactly as received, with no reformatting.
        if (ValidateUtil.strNotNull(productUser.getCreate_time())) {
            holder.tvCreateTime.setText(productUser.getCreate_time());
        } else {
            holder.tvCreateTime.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return productUserList.size();
    }

    /**
     * Holds the three text views, looked up once per inflated row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAccount;
        private TextView tvCreateTime;
        private TextView tvMoney;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvAccount = (TextView) itemView.findViewById(R.id.tv_account);
            tvCreateTime = (TextView) itemView.findViewById(R.id.tv_create_time);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
        }
    }
}
