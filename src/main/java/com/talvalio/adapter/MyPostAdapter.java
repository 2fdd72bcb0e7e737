/*
 * Binds a list of MyPost entries to RecyclerView rows that show a title, two flag labels and one
 * status icon. The icon has two modes, switched by isSelect. In selection mode it shows a checked
 * or unchecked image read from selectMap by row position. Otherwise it marks posts whose
 * new_comment is non-zero. Row clicks go to an optional MyOnItemClickListener along with the row
 * position. The list and map are held by reference, so the caller changes them and must notify the
 * adapter before rows redraw.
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
import com.talvalio.entity.MyPost;

import java.util.List;
import java.util.Map;

public class MyPostAdapter extends RecyclerView.Adapter<MyPostAdapter.MyViewHoder> {

    private List<MyPost> myPostList;
    /**
     * Keyed by row position. It is read only while isSelect is true, and then it must hold a
     * Boolean for every position.
     */
    private Map<Integer, Boolean> selectMap;
    private boolean isSelect;

    private MyOnItemClickListener myOnItemClickListener;

    public MyPostAdapter(List<MyPost> myPostList, boolean isSelect, Map<Integer, Boolean> selectMap) {
        this.myPostList = myPostList;
        this.isSelect = isSelect;
        this.selectMap = selectMap;
    }

    @Override
    public MyViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHoder myViewHoder = new MyViewHoder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mypost, null));
        return myViewHoder;
    }

    @Override
    public void onBindViewHolder(MyViewHoder holder, final int position) {
        // The position is stored on the view and read back in the click handler, so a recycled row
        // reports the position of its latest bind rather than an earlier one.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnItemClickListener != null) {
                    myOnItemClickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        });

        MyPost myPost = myPostList.get(position);
        if (ValidateUtil.strNotNull(myPost.getTitle())) {
            holder.tvTitle.setText(myPost.getTitle());
        } else {
            holder.tvTitle.setText("");
        }

        // Null is checked before comparing, so a missing flag hides the label. Both branches set
        // visibility because recycled rows keep whatever state they had before.
        if (myPost.getIs_top() != null && myPost.getIs_top() == 1) {
            holder.tvTop.setVisibility(View.VISIBLE);
        } else {
            holder.tvTop.setVisibility(View.GONE);
        }

        if (myPost.getIs_good() != null && myPost.getIs_good() == 1) {
            holder.tvGood.setVisibility(View.VISIBLE);
        } else {
            holder.tvGood.setVisibility(View.GONE);
        }

        if (isSelect) {
            holder.ivSelect.setVisibility(View.VISIBLE);

            if(selectMap.get(position)) {
                holder.ivSelect.setImageResource(R.mipmap.ic_select_select);
            } else {
                holder.ivSelect.setImageResource(R.mipmap.ic_select_normal);
            }
        } else {

            // Outside selection mode, INVISIBLE rather than GONE keeps the icon's space in the row
            // layout when there is no marker.
            if(myPost.new_comment == 0) {
                holder.ivSelect.setVisibility(View.INVISIBLE);
            } else {
                holder.ivSelect.setVisibility(View.VISIBLE);
                holder.ivSelect.setImageResource(R.drawable.shape_circle_default_theme);
            }
        }
    }

    @Override
    public int getItemCount() {
        return myPostList.size();
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Only changes the flag; rows already on screen keep their old icon mode until the caller
     * notifies the adapter.
     */
    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    public static class MyViewHoder extends RecyclerView.ViewHolder {
        private ImageView ivSelect;
        private TextView tvTitle, tvTop, tvGood;

        public MyViewHoder(View itemView) {
            super(itemView);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTop = (TextView) itemView.findViewById(R.id.post_perfect);
            tvGood = (TextView) itemView.findViewById(R.id.post_tv);

        }
    }
}
