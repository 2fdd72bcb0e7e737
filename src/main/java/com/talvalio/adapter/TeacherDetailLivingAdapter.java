/*
 * Shows Living entries in a RecyclerView with item_teacher_detail_living, filling an image, title,
 * content, category badge, formatted creation date, and view and praise counts. Each bind replaces
 * missing text or counts with empty strings or zero, so a recycled holder does not show another
 * entry's values. It also stores the position on the item view for the MyOnItemClickListener. Taps
 * are passed on only after setMyOnItemClickListener has supplied a listener.
 */
package com.talvalio.adapter;

import android.content.Context;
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
import com.talvalio.entity.Living;

import java.util.List;

public class TeacherDetailLivingAdapter extends RecyclerView.Adapter<TeacherDetailLivingAdapter.MyViewHolder> {
    /**
     * @Fields context 上下文
     */
    private Context context;

    /**
     * @Fields livingList 直播
     */
    private List<Living> livingList;

    public TeacherDetailLivingAdapter(Context context, List<Living> livingList) {
        this.context = context;
        this.livingList = livingList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_teacher_detail_living, null));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position is read back from the tag at click time, so the click reports the holder's
        // current position rather than the one from the first bind.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnItemClickListener != null) {
                    myOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        Living living = livingList.get(position);

        // The image is loaded only when ValidateUtil.strNotNull accepts the URL; otherwise the
        // view keeps whatever image it already shows.
        if (ValidateUtil.strNotNull(living.getImg())) {
            NetUtil.getInstance().loadImage(living.getImg(),holder.ivImg);
        }

        // Title and content are cleared explicitly when absent, rather than left as they were.
        if (ValidateUtil.strNotNull(living.getTitle())) {
            holder.tvTitle.setText(living.getTitle());
        } else {
            holder.tvTitle.setText("");
        }

        if (ValidateUtil.strNotNull(living.getContent())) {
            holder.tvContent.setText(living.getContent());
        } else {
            holder.tvContent.setText("");
        }

        // Categories 1 and 2 each get their own label and a green or orange badge, while 3 and 4
        // share one label and the red badge. A null or unlisted category leaves the badge
        // untouched.
        if(living.getCategory()!=null){
            switch (living.getCategory()){
                case 1:
                    holder.tvCategory.setText("免费观看");
                    holder.tvCategory.setBackgroundResource(R.drawable.shape_green_oval);
                    break;
                case 2:
                    holder.tvCategory.setText("签约可看");
                    holder.tvCategory.setBackgroundResource(R.drawable.shape_orange_oval);
                    break;
                case 3:
                    holder.tvCategory.setText("付费可看");
                    holder.tvCategory.setBackgroundResource(R.drawable.shape_red_oval);
                    break;
                case 4:
                    holder.tvCategory.setText("付费可看");
                    holder.tvCategory.setBackgroundResource(R.drawable.shape_red_oval);
                    break;
            }
        }

        // The date is rebuilt from characters 0-3, 5-6 and 8-9 with year, month and day characters
        // after them. create_date must therefore hold at least ten characters laid out as year,
        // month and day with one-character separators.
        if(ValidateUtil.strNotNull(living.getCreate_date())){
            String temp=living.getCreate_date();
            holder.tvCreateDate.setText(temp.substring(0,4)+"年"+temp.substring(5,7)+"月"+temp.substring(8,10)+"日");
        }else{
            holder.tvCreateDate.setText("");
        }

        // The counts are objects compared with null; a null count shows 0.
        if(living.getView_num()!=null){
            holder.tvViewNum.setText(living.getView_num().toString());
        }else{
            holder.tvViewNum.setText("0");
        }

        if(living.getPraise_num()!=null){
            holder.tvPraiseNum.setText(living.getPraise_num().toString());
        }else{
            holder.tvPraiseNum.setText("0");
        }
    }

    @Override
    public int getItemCount() {
        // livingList must be non-null, since size() is called on it directly.
        return livingList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private MyImageView ivImg;
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvCreateDate;
        private TextView tvViewNum;
        private TextView tvPraiseNum;
        private TextView tvCategory;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivImg = (MyImageView) itemView.findViewById(R.id.iv_img);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvCreateDate=(TextView)itemView.findViewById(R.id.tv_create_date);
            tvViewNum=(TextView)itemView.findViewById(R.id.tv_view_num);
            tvPraiseNum=(TextView)itemView.findViewById(R.id.tv_praise_num);
            tvCategory=(TextView)itemView.findViewById(R.id.tv_category);
        }
    }

    //---------------item点击事件------------------
    private MyOnItemClickListener myOnItemClickListener;

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    //---------------item点击事件------------------
}
