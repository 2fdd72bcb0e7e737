/*
 * Lists coupons for selection, followed by one extra row that means 'use no coupon'. The item
 * count is therefore the coupon count plus one, and a position equal to the list size is that
 * extra row. A coupon row can be selected only when the product amount is greater than its face
 * amount. Other coupon rows show a 'cannot use' label and get no click handler. The selected
 * position is set by the caller and read only when rows bind, so the selection icons change only
 * after the caller asks the list to rebind.
 */
package com.talvalio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.entity.BeautyTicket;

import java.util.List;

/**
 * [丽人劵选择Adapter]
 */
public class MallTicketAdapter extends RecyclerView.Adapter<MallTicketAdapter.MyViewHolder>{

    private List<BeautyTicket> beautyTicketList;
    /**
     * Product amount compared with each coupon's face amount. Binding unboxes it for any coupon
     * that has an amount, so it must be non-null by then.
     */
    Double rmoney;//产品金额

    private MyOnItemClickListener myOnItemClickListener;
    /**
     * Null means nothing is selected. The value may also equal the list size, which selects the
     * trailing 'no coupon' row.
     */
    private Integer selectPosition;//当前选中位置

    public MallTicketAdapter(List<BeautyTicket> beautyTicketList,Double rmoney) {
        this.beautyTicketList = beautyTicketList;
        this.rmoney=rmoney;//产品金额
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = new MyViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_ticket, parent, false));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The trailing row reuses the coupon layout. The amount and unit views are hidden, and the
        // label text is replaced with 'do not use a coupon'.
        if(position==beautyTicketList.size())
        {
            //设置最后一个为不使用丽人劵
            holder.notuse_tv.setVisibility(View.GONE);
            holder.iv_select.setVisibility(View.VISIBLE);
            holder.tvTicketAmount.setVisibility(View.GONE);
            holder.yuan.setVisibility(View.GONE);
            holder.zkj.setText("不使用丽人劵");

            // This row is always clickable, so picking 'no coupon' reaches the listener like any
            // usable coupon.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(myOnItemClickListener != null){
                        myOnItemClickListener.onItemClick(v, (Integer)v.getTag());
                    }
                }
            });
            //设置红包选中状态
            if(selectPosition != null && position == selectPosition){//选中位置icon设置为select
                holder.iv_select.setImageResource(R.mipmap.ic_select_select);
            }else{
                holder.iv_select.setImageResource(R.mipmap.ic_select_normal);
            }

        }else {


            BeautyTicket beautyTicket = beautyTicketList.get(position);
            // The amount and unit are made visible again, because this holder may have shown the
            // trailing row earlier.
            holder.tvTicketAmount.setVisibility(View.VISIBLE);
            holder.yuan.setVisibility(View.VISIBLE);
            // The label's original layout text, saved when the holder was built, is put back in
            // place of the 'no coupon' text a reused holder may still show.
            holder.zkj.setText(holder.zkjText);
            if (beautyTicket.getTicket_amount() != null) {
                holder.tvTicketAmount.setText(beautyTicket.getTicket_amount().toString());
            } else {
                holder.tvTicketAmount.setText("0");
            }
            // Example: an amount of 100.0 with a 20 coupon gives 100.0 > 20, so the coupon can be
            // selected. A 100 coupon cannot, because the amounts are equal. longValue drops any
            // fraction of the coupon amount before the comparison. A null amount always makes the
            // coupon unusable.
            if (beautyTicket.getTicket_amount() != null && rmoney > beautyTicket.getTicket_amount().longValue()) {
                //产品金额大于优惠劵面额时，优惠劵可选择，否则不可选择
                holder.notuse_tv.setVisibility(View.GONE);
                holder.iv_select.setVisibility(View.VISIBLE);
                //设置红包选中状态
                if (selectPosition != null && position == selectPosition) {//选中位置icon设置为select
                    holder.iv_select.setImageResource(R.mipmap.ic_select_select);
                } else {
                    holder.iv_select.setImageResource(R.mipmap.ic_select_normal);
                }

                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myOnItemClickListener != null) {
                            myOnItemClickListener.onItemClick(v, (Integer) v.getTag());
                        }
                    }
                });
            } else {
                holder.notuse_tv.setVisibility(View.VISIBLE);
                holder.iv_select.setVisibility(View.GONE);
                // Removing the listener stops a reused row from still reporting taps for a coupon
                // that cannot be used.
                holder.itemView.setOnClickListener(null);
            }
        }

    }

    @Override
    public int getItemCount() {
        // The extra one is the trailing 'no coupon' row, so an empty coupon list still shows one
        // row.
        return beautyTicketList.size()+1;
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    public Integer getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(Integer selectPosition) {
        this.selectPosition = selectPosition;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView tvTicketAmount; //优惠券面额
        private TextView notuse_tv; //不能使用
        private TextView yuan;
        private TextView zkj;
        /**
         * Captured when the holder is built, before any bind changes the label, so binding can
         * restore the layout's text later.
         */
        private CharSequence zkjText;
        private ImageView iv_select;    //选择当前红包
        public MyViewHolder(View itemView) {
            super(itemView);
            this.tvTicketAmount = (TextView) itemView.findViewById(R.id.tv_ticket_amount);
            this.notuse_tv = (TextView) itemView.findViewById(R.id.notuse_tv);
            this.yuan = (TextView) itemView.findViewById(R.id.yuan);
            this.zkj = (TextView) itemView.findViewById(R.id.zkj);
            this.zkjText = zkj.getText();
            this.iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }
}
