/*
 * Binds a list of SignEntity records into item_order rows for a ListView and styles each row by
 * the type fixed at construction. getView inflates a row only when none is recycled and caches its
 * child views in a ViewHolder tag. It then fills the shared fields (status, content, validity,
 * remark, amount) before a switch on type overrides the icon, title, image and labels. Delete,
 * renew and evaluate taps are passed with the row position to an OnItemClickListener, and they do
 * nothing until setOnItemClickListener has supplied one.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.entity.SignEntity;

import java.util.List;

public class SignAdapter extends BaseAdapter {

    /**
     * @Fields context 上下文
     */
    private Context context;

    /**
     * @Fields signEntityList 数据集合
     */
    private List<SignEntity> signEntityList;

    /**
     * @Fields type 类型
     */
    private int type;

    /**
     * type selects the branch in getView. 1 is a teacher row with avatar and action buttons, 2 an
     * image row titled by order_type, 3 the row commented as a financial product and 4 the row
     * commented as an account top-up. Any other value fills only the shared fields.
     */
    public SignAdapter(Context context, List<SignEntity> signEntityList, int type) {
        this.context = context;
        this.signEntityList = signEntityList;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView asks getView for no row and the get
        // call there is not reached with a null list.
        return signEntityList == null ? 0 : signEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers get the Integer position back, not the SignEntity; the data itself is reached
        // through getSignEntityList().get(position).
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        // The twelve findViewById lookups run only when the ListView supplies no recycled row;
        // afterwards the ViewHolder kept in the tag is reused.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_order, null);
            holder = new ViewHolder();
            holder.orderImg = (ImageView) convertView.findViewById(R.id.order_img);
            holder.orderTv = (TextView) convertView.findViewById(R.id.order_tv);
            holder.orderDel = (ImageView) convertView.findViewById(R.id.order_del);
            holder.orderState = (TextView) convertView.findViewById(R.id.order_state);
            holder.orderUserImg = (MyImageView) convertView.findViewById(R.id.order_userImg);
            holder.orderSign = (TextView) convertView.findViewById(R.id.order_sign);
            holder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
            holder.orderRemark = (TextView) convertView.findViewById(R.id.order_remark);
            holder.orderTotalMoney = (TextView) convertView.findViewById(R.id.order_total_money);
            holder.orderRenew = (TextView) convertView.findViewById(R.id.order_renew);
            holder.orderEvaluate = (TextView) convertView.findViewById(R.id.order_evaluate);
            holder.order_rl = (RelativeLayout) convertView.findViewById(R.id.order_rl);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The shared fields are written on every bind before the type switch, so branches 3 and 4
        // can overwrite orderSign, orderTime and orderRemark afterwards.
        final SignEntity signEntity = signEntityList.get(position);
        holder.orderState.setText(signEntity.order_status);
        holder.orderSign.setText(signEntity.order_content);
        // An end_date that ValidateUtil.strIsNull flags shows the fixed long-term label instead of
        // a date.
        if(ValidateUtil.strIsNull(signEntity.end_date)){
            holder.orderTime.setText("有效期限:长期有效");
        }else {
            holder.orderTime.setText("有效期限:" + signEntity.end_date);
        }
        // String concatenation turns a null remark into the text "null" after the prefix.
        holder.orderRemark.setText("备注说明:" + signEntity.remark);
        holder.orderTotalMoney.setText("￥:" + signEntity.money);
        // The position is written to the button's tag on every bind and read back at click time,
        // so a recycled row reports the position it currently shows.
        holder.orderDel.setTag(position);
        holder.orderDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while no listener is registered.
                if(onItemClickListener != null){
                    onItemClickListener.del((int) v.getTag());
                }
            }
        });

        switch (this.type) {
            case 1:
                holder.orderImg.setImageResource(R.mipmap.ic_my_order_user);
                holder.order_rl.setVisibility(View.VISIBLE);
                // The avatar view is made circular. A null teacher_avatar clears the image so that
                // a recycled row does not keep a previous picture.
                holder.orderUserImg.setCircular().build();
                if (signEntity.teacher_avatar != null) {
                    NetUtil.getInstance().loadImage(signEntity.teacher_avatar, holder.orderUserImg);
                } else {
                    holder.orderUserImg.setImageDrawable(null);
                }
                holder.orderTv.setText(signEntity.teacher_name);

                //去评价
                holder.orderEvaluate.setTag(position);
                // The evaluate and renew buttons use the same tag-based position handling as
                // delete; only the type 1 branch attaches these two listeners.
                holder.orderEvaluate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onItemClickListener != null){
                            onItemClickListener.evaluate((int) v.getTag());
                        }
                    }
                });

                //续费
                holder.orderRenew.setTag(position);
                holder.orderRenew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onItemClickListener != null){
                            onItemClickListener.renew((int) v.getTag());
                        }
                    }
                });

                break;
            case 2:
                holder.orderImg.setImageResource(R.mipmap.ic_my_order_school);
                // Types 2 and 3 stretch the image with FIT_XY and load it from signEntity.img.
                holder.orderUserImg.setMyScaleType(ImageView.ScaleType.FIT_XY).build();
                NetUtil.getInstance().loadImage(signEntity.img, holder.orderUserImg);
                // order_type picks the title and a prefixed name that replaces the order_content
                // written earlier. An order_type other than 1, 2 or 3 leaves the title as it was
                // and keeps order_content.
                switch (signEntity.order_type) {
                    case 1:
                        holder.orderTv.setText("课程");
                        holder.orderSign.setText("课程名称:" + signEntity.name);
                        break;
                    case 2:
                        holder.orderTv.setText("月报");
                        holder.orderSign.setText("直播名称:" + signEntity.name);
                        break;
                    case 3:
                        holder.orderTv.setText("内参");
                        holder.orderSign.setText("直播名称:" + signEntity.name);
                        break;
                }

                break;
            case 3://理财产品
                holder.orderImg.setImageResource(R.mipmap.ic_my_order_money);
                holder.orderUserImg.setMyScaleType(ImageView.ScaleType.FIT_XY).build();
                NetUtil.getInstance().loadImage(signEntity.img, holder.orderUserImg);
                holder.orderTv.setText("理财产品");
                holder.orderSign.setText(signEntity.name);
                // Type 3 repeats the end_date test with its own labels, replacing the validity
                // line written before the switch, and shows year_rate followed by a percent sign
                // in the remark line.
                if(ValidateUtil.strIsNull(signEntity.end_date)){
                    holder.orderTime.setText("服务期:永久");
                }else {
                    holder.orderTime.setText("服务期:" + signEntity.end_date);
                }
                holder.orderRemark.setText("预期年化:" + signEntity.year_rate + "%");
                break;
            case 4://账户充值
                holder.orderImg.setImageResource(R.mipmap.ic_my_order_money);
                holder.orderTv.setText("账户充值");
                holder.orderSign.setText(signEntity.name);
                holder.orderTime.setText("有效期限:长期有效");
                holder.orderRemark.setText("备注说明:充值后不可取消");
                // Type 4 ignores end_date and remark, writes fixed texts instead, and hides the
                // image view.
                holder.orderUserImg.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }


    /**
     * Holds a row's child views so that getView can refill a recycled row from its tag without
     * searching the view tree again.
     */
    public class ViewHolder {
        private ImageView orderImg;
        private TextView orderTv;
        private ImageView orderDel;
        private TextView orderState;
        private MyImageView orderUserImg;
        private TextView orderSign;
        private TextView orderTime;
        private TextView orderRemark;
        private TextView orderTotalMoney;
        private TextView orderRenew;
        private TextView orderEvaluate;
        private RelativeLayout order_rl;
    }

    public List<SignEntity> getSignEntityList() {
        return signEntityList;
    }

    /**
     * Only the list reference is replaced; the ListView keeps showing the old rows until
     * notifyDataSetChanged is called.
     */
    public void setSignEntityList(List<SignEntity> signEntityList) {
        this.signEntityList = signEntityList;
    }

    // ----------------------Item点击监听
    public interface OnItemClickListener {
        /**
         * Each callback receives the row position read from the tapped view's tag. del can come
         * from any row type, while renew and evaluate are attached only in type 1 rows.
         */
        void del(int idx);

        void renew(int idx);

        void evaluate(int idx);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    // ----------------------Item点击监听
}
