/*
 * Binds BeautyTicket entries into coupon rows showing the minimum spend, name, end date and
 * amount. The type given at construction is applied once per holder in the MyViewHolder
 * constructor. Type 0 gives theme-colored text with a validity label and the end date shown; type
 * 1 gives gray text, an expired label and a hidden end date. onBindViewHolder fills only the
 * per-ticket text, so changing the look needs a new adapter, not a rebind.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.util.ValidateUtil;
import com.talvalio.R;
import com.talvalio.entity.BeautyTicket;

import java.util.List;

public class MyBeautyTicketAdapter extends RecyclerView.Adapter<MyBeautyTicketAdapter.MyViewHolder> {

    private Context context;
    private List<BeautyTicket> beautyTicketList;
    /**
     * Unboxed to int when handed to MyViewHolder, so a null type throws NullPointerException in
     * onCreateViewHolder.
     */
    private Integer type;

    public MyBeautyTicketAdapter(Context context, Integer type, List<BeautyTicket> beautyTicketList) {
        this.context = context;
        this.type = type;
        this.beautyTicketList = beautyTicketList;
    }

    @Override
    public MyBeautyTicketAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context and type go to the holder because its colors, labels and explanation text depend
        // only on them. They are set once at creation instead of on every bind.
        MyBeautyTicketAdapter.MyViewHolder myViewHolder = new MyBeautyTicketAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_beauty_ticket, null), context, type);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyBeautyTicketAdapter.MyViewHolder holder, int position) {
        BeautyTicket beautyTicket = beautyTicketList.get(position);

        // The begin amount is concatenated as is; for example, 100 renders "满100元可用".
        holder.tvStartUse.setText("满" + beautyTicket.getBeginAmount() + "元可用");

        if (ValidateUtil.strNotNull(beautyTicket.getTicket_name())) {
            holder.tvTicketName.setText(beautyTicket.getTicket_name());
        } else {
            holder.tvTicketName.setText("");
        }

        if (ValidateUtil.strNotNull(beautyTicket.getEnd_date())) {
            holder.tvEndDate.setText(beautyTicket.getEnd_date());
        } else {
            holder.tvEndDate.setText("");
        }

        // A null amount shows "0". Any other value shows its own toString form without extra
        // formatting.
        if (beautyTicket.getTicket_amount() != null) {
            holder.tvTicketAmount.setText(beautyTicket.getTicket_amount().toString());
        } else {
            holder.tvTicketAmount.setText("0");
        }
    }

    @Override
    public int getItemCount() {
        return beautyTicketList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvStartUse;
        private RelativeLayout rlParent;
        private TextView tvTicketName;
        private TextView tv1;
        private TextView tvEndDate;
        private TextView tv2;
        private TextView tvTicketAmount;
        private TextView tvExplain;

        /**
         * type is a primitive int here; the adapter's Integer field is unboxed when passed in.
         */
        public MyViewHolder(View itemView, Context context, int type) {
            super(itemView);
            rlParent = itemView.findViewById(R.id.rl_parent);
            tvTicketName = itemView.findViewById(R.id.tv_ticket_name);
            tv1 = itemView.findViewById(R.id.tv1);
            tvEndDate = itemView.findViewById(R.id.tv_end_date);
            tv2 = itemView.findViewById(R.id.tv2);
            tvTicketAmount = itemView.findViewById(R.id.tv_ticket_amount);
            tvExplain = itemView.findViewById(R.id.tv_explain);
            tvStartUse = itemView.findViewById(R.id.tvStartUse);

            // Only 0 and 1 are handled. Any other type leaves the colors, background and label
            // texts as the item layout defines them.
            if (type == 0) {
                rlParent.setBackgroundResource(R.mipmap.bg_my_beauty_ticket_select);
                tvTicketName.setTextColor(context.getResources().getColor(R.color.default_theme));
                tv1.setTextColor(context.getResources().getColor(R.color.default_theme));
                tv1.setText("有效期至");

                // VISIBLE is set explicitly to mirror the GONE used for expired tickets. GONE
                // removes the date's space so the expired label stands alone.
                tvEndDate.setVisibility(View.VISIBLE);
                tvEndDate.setTextColor(context.getResources().getColor(R.color.default_theme));

                // Only tv2's color changes by type; its text comes from the layout.
                tv2.setTextColor(context.getResources().getColor(R.color.default_theme));

                tvTicketAmount.setTextColor(context.getResources().getColor(R.color.default_theme));

                // The explanation text is fixed per type and not taken from the ticket.
                tvExplain.setText("仅在支付抵扣使用,不折现,不可兑换");
            } else if (type == 1) {
                rlParent.setBackgroundResource(R.mipmap.bg_my_beauty_ticket_normal);
                tvTicketName.setTextColor(context.getResources().getColor(R.color.gray));
                tv1.setTextColor(context.getResources().getColor(R.color.gray));
                tv1.setText("已过期");

                tvEndDate.setVisibility(View.GONE);
                tvEndDate.setTextColor(context.getResources().getColor(R.color.gray));

                tv2.setTextColor(context.getResources().getColor(R.color.gray));

                tvTicketAmount.setTextColor(context.getResources().getColor(R.color.gray));

                tvExplain.setText("已过期，不可使用。");
            }
        }
    }
}
