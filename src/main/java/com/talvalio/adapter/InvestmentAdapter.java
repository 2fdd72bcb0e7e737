/*
 * Binds a list of LivingDetail entries to RecyclerView rows built from item_investment. Each row
 * shows a cover image, a type icon, a title, and view and praise counts. Each bind stores the row
 * position as the item view's tag and attaches a listener that reads the tag back. Clicks
 * therefore reach the listener registered through setMyOnItemClickListener with the position from
 * the last bind. The listener can be set at any time before a click, because it is read only when
 * the click happens.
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
import com.talvalio.entity.LivingDetail;
import com.talvalio.fragment.HomeFragment;

import java.util.List;

public class InvestmentAdapter extends RecyclerView.Adapter<InvestmentAdapter.MyViewHolder> {

    /**
     * Backing list shared with the caller. getItemCount and onBindViewHolder read it directly, so
     * it must not be null, and changes show only after the adapter is notified.
     */
    private List<LivingDetail> livingDetailList;
    private Context context;
    private MyOnItemClickListener myOnItemClickListener;

    public InvestmentAdapter(Context context, List<LivingDetail> livingDetailList) {
        this.livingDetailList = livingDetailList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHoder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_investment, null));
        return myViewHoder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The listener reads the position from the tag instead of capturing it, so the value
        // reported is the one stored at the last bind.
        holder.itemView.setTag(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener is registered, clicks are ignored.
                if (myOnItemClickListener != null) {
                    myOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });

        LivingDetail livingDetail = livingDetailList.get(position);
        // A null or empty cover URL falls back to the bundled default image, so a recycled row
        // never keeps another item's cover.
        if (ValidateUtil.strNotNull(livingDetail.getCover())) {
            NetUtil.getInstance().loadImage(livingDetail.getCover(), holder.ivCover);
        } else {
            holder.ivCover.setImageResource(R.mipmap.ic_default_image);
        }
        // A null type clears any icon a recycled row still holds in ivType.
        if(livingDetail.getType() != null){
            // The static helper on HomeFragment receives the type and the image view and sets the
            // icon for that type.
            HomeFragment.setInvestmnetType(livingDetail.getType(),holder.ivType);
        } else {
            holder.ivType.setImageDrawable(null);
        }
        if (ValidateUtil.strNotNull(livingDetail.getTitle())) {
            holder.tvTitle.setText(livingDetail.getTitle());
        } else {
            holder.tvTitle.setText("");
        }
        // Counts are boxed numbers, and a null count is shown as 0, so the field always holds a
        // number. For example, a view_num of 120 shows "120".
        if (livingDetail.getView_num() != null) {
            holder.tvViewNum.setText(livingDetail.getView_num().toString());
        } else {
            holder.tvViewNum.setText("0");
        }
        if (livingDetail.getPriase_num() != null) {
            holder.tvPraiseNum.setText(livingDetail.getPriase_num().toString());
        } else {
            holder.tvPraiseNum.setText("0");
        }
    }

    @Override
    public int getItemCount() {
        return livingDetailList.size();
    }

   /**
    * Looks up the five child views once per inflated row, so binding does not repeat the
    * findViewById calls.
    */
   public static class MyViewHolder extends RecyclerView.ViewHolder {
       private MyImageView ivCover;
       private ImageView ivType;
       private TextView tvTitle;
       private TextView tvViewNum;
       private TextView tvPraiseNum;

       public MyViewHolder(View itemView) {
           super(itemView);
           ivCover = (MyImageView) itemView.findViewById(R.id.iv_cover);
           ivType = (ImageView) itemView.findViewById(R.id.iv_type);
           tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
           tvViewNum = (TextView) itemView.findViewById(R.id.tv_view_num);
           tvPraiseNum = (TextView) itemView.findViewById(R.id.tv_praise_num);
       }
   }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

}
