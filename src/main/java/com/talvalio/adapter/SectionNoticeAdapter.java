/*
 * Shows a section's notices as single-text rows, each a fixed label followed by the notice title.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvalio.entity.SetionDetialEntity;

import java.util.List;

/**
 * 版块公告列表
 */
public class SectionNoticeAdapter extends BaseAdapter {

    private final Context context;
    private final List<SetionDetialEntity.Notice> notices;

    public SectionNoticeAdapter(Context context, List<SetionDetialEntity.Notice> notices) {
        this.context = context;
        this.notices = notices;
    }

    @Override
    public int getCount() {
        return notices == null ? 0 : notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the notice's own id rather than its position, so item-click callbacks receive
        // that id as their id argument.
        return notices.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of android.R.layout.simple_list_item_1 is a TextView, which is why the
            // whole convertView is cast to TextView below.
            convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
        }
        ((TextView) convertView).setText("【公告】" + notices.get(position).title);
        return convertView;
    }
}
