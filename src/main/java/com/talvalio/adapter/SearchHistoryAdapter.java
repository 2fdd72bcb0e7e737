/*
 * Shows an array of past search strings as RecyclerView rows, one text per entry, and reports each
 * row click with that row's position to a MyOnItemClickListener. The array can be swapped through
 * setSearchHistory. Each bind and getItemCount read whichever array is held at that moment, so
 * that array decides both the row count and the texts.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.MyViewHolder> {
    private Context context;
    private String[] searchHistory;
    private MyOnItemClickListener myOnItemClickListener;



    public SearchHistoryAdapter(Context context, String[] searchHistory) {
        this.context = context;
        this.searchHistory = searchHistory;
    }

    /**
     * This only swaps the array; the RecyclerView redraws rows after the caller notifies it of the
     * change.
     */
    public void setSearchHistory(String[] searchHistory) {
        this.searchHistory = searchHistory;
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    /**
     * Description: onCreateViewHolder() - 用来创建ViewHolder，绑定itemView
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false));
    }


    /**
     * Description:onBindViewHolder() - 用来对RecyclerView子项数据进行赋值，会在每个子项被滚动到屏幕内的时候执行
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder,  int position) {
        // The bound position is kept as the row's tag and read back when the row is clicked.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set through setMyOnItemClickListener before rows are clicked,
                // since it is called here without a null check.
                myOnItemClickListener.onItemClick(v, (Integer) v.getTag());

            }
        });
        holder.tvSearch.setText(searchHistory[position]);
    }

    @Override
    public int getItemCount() {
        // The array must not be null, since its length is read directly.
        return searchHistory.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvSearch;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvSearch = (TextView) itemView.findViewById(R.id.tv_search);
        }

    }
}
