/*
 * Drop-down menu rows showing the text of each AbMenuItem.
 */
package com.garreza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ab.model.AbMenuItem;

import java.util.List;

/**
 * 标题栏下拉菜单；resource的根控件是TextView
 */
public class ListPopAdapter extends ArrayAdapter<AbMenuItem> {

	public ListPopAdapter(Context context, List<AbMenuItem> list, int resource) {
		super(context, resource, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView inflates resource and fills it with the item's toString; the label is then
		// replaced by getText, and the cast needs the layout root to be a TextView.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getText());
		return view;
	}
}
