/*
 * Drives the post editor's picture grid from a list of local image paths loaded with Glide, with
 * one add cell after the pictures and at most MAX cells in total.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talvalio.R;

import java.util.ArrayList;

/**
 * 发帖已选图片宫格：本地图片，最后一格为“添加”（已选满9张时不显示）
 */
public class SelectPicAdapter extends BaseAdapter {

    private static final int MAX = 9;

    private final Context context;
    private ArrayList<String> lists;

    public SelectPicAdapter(Context context, ArrayList<String> lists) {
        this.context = context;
        this.lists = lists;
    }

    /**
     * Swaps the list without notifying, so the grid shows it only after notifyDataSetChanged; it
     * must not be null, as getCount reads its size.
     */
    public void setLists(ArrayList<String> lists) {
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // 3 pictures give 4 cells with the add cell at position 3; 9 pictures give 9 cells and no
        // position equals the size, so no add cell appears.
        return Math.min(lists.size() + 1, MAX);
    }

    @Override
    public Object getItem(int position) {
        return position < lists.size() ? lists.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_select_pic, null);
        }
        ImageView ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
        boolean add = position == lists.size();
        convertView.findViewById(R.id.tv_add).setVisibility(add ? View.VISIBLE : View.GONE);
        if (add) {
            // Cancels any Glide load still pending on this recycled ImageView, so an earlier
            // picture cannot land in the add cell.
            Glide.clear(ivPic);
            ivPic.setImageDrawable(null);
        } else {
            Glide.with(context).load(lists.get(position)).centerCrop().into(ivPic);
        }
        return convertView;
    }
}
