/*
 * Supplies a RecyclerView with one text label per InfoEntity, building each label in code instead
 * of from a layout, and passes taps to an optional MyOnItemClickListener with the item's current
 * adapter position.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.longzhiye.lib.util.Util;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.entity.InfoEntity;

import java.util.List;

/**
 * 资讯分类横向标签
 */
public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.MyViewHolder> {

    private final Context context;
    private final List<InfoEntity> infoList;
    /**
     * May stay null, and taps are then ignored; since it is read at tap time, it can also be set
     * after items are bound.
     */
    private MyOnItemClickListener myOnItemClickListener;

    public InfoAdapter(Context context, List<InfoEntity> infoList) {
        this.context = context;
        this.infoList = infoList;
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(context);
        // 12 dp converted to pixels for the screen density, applied on all four sides.
        int padding = Util.dipTopx(context, 12);
        tv.setPadding(padding, padding, padding, padding);
        tv.setGravity(Gravity.CENTER);
        // The single-argument setTextSize takes scaled pixels, so this is 15 sp.
        tv.setTextSize(15);
        tv.setTextColor(context.getResources().getColor(R.color.default_theme));
        return new MyViewHolder(tv);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.tvName.setText(infoList.get(position).name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnItemClickListener != null) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // stays right after items move; RecyclerView reports NO_POSITION while the
                    // holder has none.
                    myOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return infoList == null ? 0 : infoList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;

        public MyViewHolder(TextView itemView) {
            super(itemView);
            // The item view is the label itself, so tvName and itemView are the same TextView.
            tvName = itemView;
        }
    }
}
