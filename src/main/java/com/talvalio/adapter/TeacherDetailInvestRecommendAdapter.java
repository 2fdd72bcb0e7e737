/*
 * Shows InvestRecommend entries in a RecyclerView with a name, an optional code, the content and a
 * shortened recommendation time. The type field works in two stages: the holder constructor sets
 * code visibility and content text colour once per created holder, and onBindViewHolder picks the
 * date format and content styling on each bind. Because onCreateViewHolder passes the current type
 * into the holder, setType has to be called before the RecyclerView creates holders. A later
 * change affects binding but not holders already built.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.longzhiye.lib.util.DateUtil;
import com.talvalio.R;
import com.talvalio.entity.InvestRecommend;

import java.util.List;

public class TeacherDetailInvestRecommendAdapter extends RecyclerView.Adapter<TeacherDetailInvestRecommendAdapter.MyViewHolder> {
    /**
     * @Fields context 上下文
     */
    private Context context;

    /**
     * @Fields investRecommendList 投资建议
     */
    private List<InvestRecommend> investRecommendList;

    /**
     * @Fields type 类型
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public TeacherDetailInvestRecommendAdapter(Context context, List<InvestRecommend> investRecommendList) {
        this.context = context;
        this.investRecommendList = investRecommendList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder viewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_teacher_detail_invest_recommend, null), context, type);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        InvestRecommend investRecommend = investRecommendList.get(position);
        holder.tvName.setText(investRecommend.getName());
        // For types 1 and 4, characters 0-3, 5-6 and 8-9 of recommend_date are joined into an
        // eight-character day string and compared with the first eight characters of
        // DateUtil.getNowDate(). On a match the time at 11-15 is shown, otherwise the month-day at
        // 5-9.
        if (type == 1 || type == 4) {
            String date = investRecommend.getRecommend_date();
            String temp1 = date.substring(0, 4) + date.substring(5, 7) + date.substring(8, 10);
            String temp2 = DateUtil.getNowDate().substring(0, 8);
            if (temp1.equals(temp2)) {
                holder.tvRecommendDate.setText(investRecommend.getRecommend_date().substring(11, 16));
            } else {
                holder.tvRecommendDate.setText(investRecommend.getRecommend_date().substring(5, 10));
            }
        } else {
            // Other types always show the time part. recommend_date needs at least 16 characters
            // wherever the time is taken, and shorter strings throw
            // StringIndexOutOfBoundsException.
            holder.tvRecommendDate.setText(investRecommend.getRecommend_date().substring(11, 16));
        }

        switch (type) {
            case 1:
                // Type 1 appends a percent sign and colours the background green when the content
                // starts with a minus sign, red otherwise.
                holder.tvContent.setText(investRecommend.getContent() + "%");
                holder.tvCode.setText(investRecommend.getCode());
                if (investRecommend.getContent().startsWith("-")) {
                    holder.tvContent.setBackgroundColor(context.getResources().getColor(R.color.green));
                } else {
                    holder.tvContent.setBackgroundColor(context.getResources().getColor(R.color.red));
                }
                break;
            case 4:
                holder.tvContent.setText(investRecommend.getContent() + "%");
                holder.tvCode.setText(investRecommend.getCode());
                // Type 4 colours the background by reason_code 1, 2 or 3; any other code leaves
                // the background this holder already had.
                switch (investRecommend.getReason_code()) {
                    case 1:
                        holder.tvContent.setBackgroundColor(context.getResources().getColor(R.color.red));
                        break;
                    case 2:
                        holder.tvContent.setBackgroundColor(context.getResources().getColor(R.color.orange));
                        break;
                    case 3:
                        holder.tvContent.setBackgroundColor(context.getResources().getColor(R.color.blue));
                        break;
                }
                break;
            // Types 2, 3 and any others show the content unchanged, with no percent sign and no
            // code text.
            default:
                holder.tvContent.setText(investRecommend.getContent());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return investRecommendList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvCode;
        private TextView tvContent;
        private TextView tvRecommendDate;

        public MyViewHolder(View itemView, Context context, int type) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCode = (TextView) itemView.findViewById(R.id.tv_code);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvRecommendDate = (TextView) itemView.findViewById(R.id.tv_recommend_date);
            // Types 1 and 4 show the code and use white content text over the background colour
            // set during binding, and 2 and 3 hide the code. Other values keep the layout's
            // defaults.
            switch (type) {
                case 1:
                    tvCode.setVisibility(View.VISIBLE);
                    tvContent.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case 2:
                    tvCode.setVisibility(View.GONE);
                    break;
                case 3:
                    tvCode.setVisibility(View.GONE);
                    break;
                case 4:
                    tvCode.setVisibility(View.VISIBLE);
                    tvContent.setTextColor(context.getResources().getColor(R.color.white));
                    break;
            }
        }
    }
}
