/*
 * Binds a list of BeautyPush entries into RecyclerView rows. Each row shows a title, a creation
 * date rewritten with year, month and day characters, and a marker icon. The isSelect flag
 * switches that marker between two uses: a selection icon driven by the caller's selectMap, or an
 * unread dot shown when is_read is 0. The list and map are kept by reference, so after changing
 * them or calling setIsSelect the caller must trigger a rebind for rows to update.
 */
package com.talvalio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.entity.BeautyPush;

import java.util.List;
import java.util.Map;

public class MyBeautyPushAdapter extends RecyclerView.Adapter<MyBeautyPushAdapter.MyViewHoder> {

    private List<BeautyPush> beautyPushList;
    private boolean isSelect;

    /**
     * Keyed by adapter position. In select mode every bound position needs an entry, because the
     * Boolean is unboxed in onBindViewHolder.
     */
    private Map<Integer, Boolean> selectMap;
    private MyOnItemClickListener myOnItemClickListener;

    public MyBeautyPushAdapter(List<BeautyPush> beautyPushList, boolean isSelect, Map<Integer, Boolean> selectMap) {
        this.beautyPushList = beautyPushList;
        this.isSelect = isSelect;
        this.selectMap = selectMap;
    }

    @Override
    public MyViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the root layout_* attributes in the item XML are not resolved
        // against the RecyclerView.
        MyViewHoder myViewHoder = new MyViewHoder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_beauty_push, null));
        return myViewHoder;
    }

    @Override
    public void onBindViewHolder(MyViewHoder holder, int position) {
        // The position is stored as a tag and read back in onClick, so the callback reports the
        // holder's latest bound position rather than one captured when the listener was made.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (myOnItemClickListener != null) {
                    myOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });

        BeautyPush beautyPush = beautyPushList.get(position);
        if (ValidateUtil.strNotNull(beautyPush.getTitle())) {
            holder.tvTitle.setText(beautyPush.getTitle());
        } else {
            holder.tvTitle.setText("");
        }

        if (ValidateUtil.strNotNull(beautyPush.getCreate_time())) {
            String temp = beautyPush.getCreate_time();
            // Assumes create_time begins "yyyy-MM-dd" and reads fixed indices, turning it into
            // "yyyy年MM月dd日". A non-empty string shorter than 10 characters throws
            // StringIndexOutOfBoundsException.
            holder.tvCreateTime.setText(temp.substring(0, 4) + "年" + temp.substring(5, 7) + "月" + temp.substring(8, 10) + "日");
        } else {
            holder.tvCreateTime.setText("");
        }

        if (isSelect) {
            holder.ivSelect.setVisibility(View.VISIBLE);
            // A missing key returns null, and unboxing it throws NullPointerException.
            if (selectMap.get(position)) {
                holder.ivSelect.setImageResource(R.mipmap.ic_select_select);
            } else {
                holder.ivSelect.setImageResource(R.mipmap.ic_select_normal);
            }
        } else {
            // Outside select mode the same ImageView becomes a theme-colored dot. INVISIBLE rather
            // than GONE keeps its space, so read and unread rows stay aligned.
            holder.ivSelect.setImageResource(R.drawable.shape_circle_default_theme);
            if (beautyPush.getIs_read() == 0) {
                holder.ivSelect.setVisibility(View.VISIBLE);
            } else {
                holder.ivSelect.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return beautyPushList.size();
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Does not notify the adapter, so visible rows keep their old marker until they are rebound.
     */
    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    public static class MyViewHoder extends RecyclerView.ViewHolder {

        private ImageView ivSelect;

        private TextView tvTitle;
        private TextView tvCreateTime;

        public MyViewHoder(View itemView) {
            super(itemView);
            ivSelect = itemView.findViewById(R.id.iv_select);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCreateTime = itemView.findViewById(R.id.tv_create_time);
        }
    }
}
