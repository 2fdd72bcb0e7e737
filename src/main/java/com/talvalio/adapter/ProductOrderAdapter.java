/*
 * Lists the safeguard entries of a product order, one inflated row each with an icon loaded from
 * its logo URL and its title text; a null list gives no rows.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.entity.ProductOrderEntity;

import java.util.List;

/**
 * 商城订单详情的安全保障：图标和标题
 */
public class ProductOrderAdapter extends BaseAdapter {

    private final Context context;
    private final List<ProductOrderEntity.Safeguard> safeguards;

    public ProductOrderAdapter(Context context, List<ProductOrderEntity.Safeguard> safeguards) {
        this.context = context;
        this.safeguards = safeguards;
    }

    @Override
    public int getCount() {
        return safeguards == null ? 0 : safeguards.size();
    }

    @Override
    public Object getItem(int position) {
        return safeguards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none is recycled, but every call looks up iv_logo and
            // tv_title again and sets both for the entry at this position.
            convertView = View.inflate(context, R.layout.item_product_order, null);
        }
        ProductOrderEntity.Safeguard safeguard = safeguards.get(position);
        NetUtil.getInstance().loadImage(safeguard.logo, (MyImageView) convertView.findViewById(R.id.iv_logo));
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(safeguard.title);
        return convertView;
    }
}
