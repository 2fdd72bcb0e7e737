/*
 * Binds index-list items into rows whose layout holds a letter header and a name. Each row's
 * header letter comes from PinYin.getIndexLetter applied to the item's index string. The header is
 * hidden when the previous item has the same letter, so only the first row of each letter group
 * shows it, which groups correctly only when the list is sorted by that letter.
 */
package com.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvalio.R;

import java.util.List;

/**
 * 索引列表的Adapter：首字母与上一项不同时显示字母标题（布局需有tv_index、tv_name）
 */
public class CityAdapter extends ArrayAdapter<ContactItemInterface> {

    private final int resource;

    public CityAdapter(Context context, int resource, List<ContactItemInterface> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), resource, null);
        }
        String letter = PinYin.getIndexLetter(getItem(position).getItemForIndex());
        TextView tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
        tvIndex.setText(letter);
        // Example: index strings beijing, baoding, chengdu show B, hide B, then show C; position 0
        // always shows its letter.
        tvIndex.setVisibility(position > 0 && letter.equals(PinYin.getIndexLetter(getItem(position - 1).getItemForIndex()))
                ? View.GONE : View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(getItem(position).getDisplayInfo());
        return convertView;
    }
}
