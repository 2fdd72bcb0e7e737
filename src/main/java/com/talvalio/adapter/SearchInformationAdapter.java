/*
 * Turns SearchInformation results into RecyclerView rows with an image, title, content, view,
 * praise and comment counts, and a formatted creation date. The holder finds each child view once
 * when item_search_infomation is inflated. onBindViewHolder writes all of them on each bind,
 * substituting a default image, empty text or "0" when a field is missing. Row clicks pass the
 * position stored in the row's tag to the listener set through setMyOnItemClickListener.
 */
package com.talvalio.adapter;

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
import com.talvalio.entity.SearchInformation;

import java.util.List;

public class SearchInformationAdapter extends RecyclerView.Adapter<SearchInformationAdapter.MyViewHolder> {
    private List<SearchInformation> searchInformationList;
    /**
     * Optional; row clicks do nothing while it is null.
     */
    private MyOnItemClickListener myOnItemClickListener;

    /**
     * 一般在构造函数初始化数据源
     *
     * @param searchInformationList 数据源
     */
    public SearchInformationAdapter(List<SearchInformation> searchInformationList) {
        this.searchInformationList = searchInformationList;
    }


    /**
     * Description: 创建ViewHolder，首先会进入这里,创建ViewHolder并返回
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //绑定xml的RecycleView_Item布局
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_infomation, null));
        return myViewHolder;
    }

    /**
     * 每次bindView的时候都会进入这里，返回的ViewHolder，获取当前Item的数据，然后赋值
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The bound position is kept as the row's tag, and the click handler reads it back from
        // there.
        holder.itemView.setTag(position);
        //设置item点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnItemClickListener != null) {
                    myOnItemClickListener.onItemClick(v, (int) v.getTag());
                }

            }
        });
        final SearchInformation searchInformation = searchInformationList.get(position);
        // A missing image URL falls back to the default picture, so a recycled row never keeps the
        // previous item's image.
        if (ValidateUtil.strNotNull(searchInformation.getImg())) {
            NetUtil.getInstance().loadImage(searchInformation.getImg(), holder.ivImg);
        } else {
            holder.ivImg.setImageResource(R.mipmap.ic_default_image);
        }

        if (ValidateUtil.strNotNull(searchInformation.getTitle())) {
            holder.tvTitle.setText(searchInformation.getTitle());
        } else {
            holder.tvTitle.setText("");
        }
        if (ValidateUtil.strNotNull(searchInformation.getContent())) {
            holder.tvContent.setText(searchInformation.getContent());
        } else {
            holder.tvContent.setText("");
        }

        // The counts are nullable objects, and null shows "0" rather than an empty field. Example:
        // a view count of 12 shows "12", and null shows "0".
        if (searchInformation.getView_num() != null) {
            holder.tvViewNum.setText(searchInformation.getView_num().toString());
        } else {
            holder.tvViewNum.setText("0");
        }
        if (searchInformation.getPriase_num() != null) {
            holder.tvPraiseNum.setText(searchInformation.getPriase_num().toString());
        } else {
            holder.tvPraiseNum.setText("0");
        }
        if (searchInformation.getComment_num() != null) {
            holder.tvCommentNum.setText(searchInformation.getComment_num().toString());
        } else {
            holder.tvCommentNum.setText("0");
        }
        // The date is cut at fixed character positions: indexes 0 to 3 for the year, 5 to 6 for
        // the month and 8 to 9 for the day. A yyyy-MM-dd prefix therefore becomes yyyy年MM月dd日. A
        // string that passes the check but has fewer than ten characters makes substring throw
        // StringIndexOutOfBoundsException.
        if (ValidateUtil.strNotNull(searchInformation.getCreate_time())) {
            String temp = searchInformation.getCreate_time();
            holder.tvCreateDate.setText(temp.substring(0, 4) + "年" + temp.substring(5, 7) + "月" + temp.substring(8, 10) + "日");
        } else {
            holder.tvCreateDate.setText("");
        }
    }

    /**
     * @return 数据源的个数
     */
    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return searchInformationList.size();
    }

    /**
     * Description:自定义的ViewHolder，持有引用的控件
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private MyImageView ivImg;
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvViewNum;
        private TextView tvPraiseNum;
        private TextView tvCommentNum;
        private TextView tvCreateDate;

        public MyViewHolder(View itemView) {
            super(itemView);
            //实例化控件
            ivImg = (MyImageView) itemView.findViewById(R.id.iv_img);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvViewNum = (TextView) itemView.findViewById(R.id.tv_view_num);
            tvPraiseNum = (TextView) itemView.findViewById(R.id.tv_praise_num);
            tvCommentNum = (TextView) itemView.findViewById(R.id.tv_comment_num);
            tvCreateDate = (TextView) itemView.findViewById(R.id.tv_create_date);

        }
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }
}
