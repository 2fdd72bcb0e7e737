/*
 * Shows a post's thumbnail URLs as a grid of 100 dp high, center-cropped images and opens AtyPhoto
 * on tap with a list of URLs and the tapped index. The cell count comes from smallImgs alone; imgs
 * is used only when choosing what the viewer gets.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.Util;
import com.android.longzhiye.lib.view.imageview.MyImageView;
import com.talvalio.activity.AtyPhoto;

import java.util.ArrayList;

/**
 * 帖子图片宫格：显示缩略图，点击按原图列表打开大图
 */
public class PostImgAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> smallImgs;
    private final ArrayList<String> imgs;

    public PostImgAdapter(Context context, ArrayList<String> smallImgs, ArrayList<String> imgs) {
        this.context = context;
        this.smallImgs = smallImgs;
        this.imgs = imgs;
    }

    @Override
    public int getCount() {
        return smallImgs == null ? 0 : smallImgs.size();
    }

    @Override
    public Object getItem(int position) {
        return smallImgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled cells are the MyImageView built below, so the cast holds; new cells are sized
        // and configured once.
        MyImageView iv = (MyImageView) convertView;
        if (iv == null) {
            iv = new MyImageView(context);
            iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Util.dipTopx(context, 100)));
            iv.setMyScaleType(ImageView.ScaleType.CENTER_CROP).build();
        }
        NetUtil.getInstance().loadImage(smallImgs.get(position), iv);
        // The listener is replaced on every bind, so a recycled cell opens at its new position.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AtyPhoto.class);
                // Originals are sent only when imgs has one entry per thumbnail, e.g. 3 and 3;
                // with 3 thumbnails and 2 originals, or a null imgs, the thumbnails are sent, so
                // index always lies inside the list.
                intent.putStringArrayListExtra("urls", imgs != null && imgs.size() == smallImgs.size() ? imgs : smallImgs);
                intent.putExtra("index", position);
                context.startActivity(intent);
            }
        });
        return iv;
    }
}
