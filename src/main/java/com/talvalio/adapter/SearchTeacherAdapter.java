/*
 * Shows SearchTeacher results as RecyclerView rows with a circular avatar and a name. Holders are
 * created from item_search_teacher through the stored Context and cache the two child views. Each
 * bind reconfigures the avatar, then either loads the image or falls back to the default head
 * picture, and sets the name or blank text. Clicks pass the row position stored in the tag to the
 * listener set through setMyOnItemClickListener.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.android.longzhiye.lib.view.recyclerview.MyOnItemClickListener;
import com.talvalio.R;
import com.talvalio.entity.SearchTeacher;

import java.util.List;

public class SearchTeacherAdapter extends RecyclerView.Adapter<SearchTeacherAdapter.MyViewHolder> {
    private Context context;
    private List<SearchTeacher> searchTeacherList;
    private MyOnItemClickListener myOnItemClickListener;

    /**
     * 一般在构造函数初始化数据源
     *
     * @param searchTeacherList 数据源
     */
    public SearchTeacherAdapter(Context context, List<SearchTeacher> searchTeacherList) {
        this.context = context;
        this.searchTeacherList = searchTeacherList;
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    /**
     * Description: 创建ViewHolder，首先会进入这里,创建ViewHolder并返回
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //绑定xml的RecycleView_Item布局
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_teacher, null));
        return myViewHolder;
    }

    /**
     * 每次bindView的时候都会进入这里，返回的ViewHolder，获取当前Item的数据，然后赋值
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The bound position is kept as the row's tag and read back when the row is clicked.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set through setMyOnItemClickListener before rows are clicked,
                // since it is called without a null check.
                myOnItemClickListener.onItemClick(v, (int) v.getTag());
            }
        });

        SearchTeacher searchTeacher = searchTeacherList.get(position);
        // The circular crop setup runs on every bind, not only when the holder is created, so each
        // holder is configured before its image is set.
        holder.ivAvatar
                .setCircular()
                .setMyScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();

        // A missing avatar URL uses the default head picture, so a recycled row never shows the
        // previous teacher's face.
        if (ValidateUtil.strNotNull(searchTeacher.getAvatar())) {
            NetUtil.getInstance().loadImage(searchTeacher.getAvatar(), holder.ivAvatar);
        } else {
            holder.ivAvatar.setImageResource(R.mipmap.ic_default_head);
        }
        // An empty or missing name is written as blank text for the same recycling reason.
        if (ValidateUtil.strNotNull(searchTeacher.getName())) {
            holder.tvName.setText(searchTeacher.getName());
        } else {
            holder.tvName.setText("");
        }
    }

    /**
     * @return 数据源的个数
     */
    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return searchTeacherList.size();
    }

    /**
     * Description:自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        MyImageView ivAvatar;
        TextView tvName;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (MyImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
