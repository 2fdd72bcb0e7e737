/*
 * Fills a grid with one cell per CommuityEntity, showing its icon in a circular MyImageView with
 * its name below; a null list gives zero cells.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.ValidateUtil;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.R;
import com.talvalio.entity.CommuityEntity;

import java.util.List;

/**
 * 社区版块 / 课程分类宫格：图标（logo，没有时用img）和名称
 */
public class CommuityTypeAdapter extends BaseAdapter {

    private final Context context;
    private final List<CommuityEntity> lists;

    public CommuityTypeAdapter(Context context, List<CommuityEntity> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The circular, center-cropped image settings are applied only when a cell is first
            // inflated; recycled cells keep them, so each call only sets the image URL and the
            // name.
            convertView = View.inflate(context, R.layout.item_commuity_type, null);
            ((MyImageView) convertView.findViewById(R.id.iv_logo)).setCircular().setMyScaleType(ImageView.ScaleType.CENTER_CROP).build();
        }
        CommuityEntity entity = lists.get(position);
        // logo is loaded whenever ValidateUtil.strNotNull accepts it, otherwise img, so an entity
        // with only img still gets an icon.
        NetUtil.getInstance().loadImage(ValidateUtil.strNotNull(entity.logo) ? entity.logo : entity.img,
                (MyImageView) convertView.findViewById(R.id.iv_logo));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(entity.name);
        return convertView;
    }
}
