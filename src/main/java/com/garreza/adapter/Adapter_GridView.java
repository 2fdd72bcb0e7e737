/*
 * Adds nothing to GridViewAdapter: icons and data pass through unchanged, so its length rule
 * applies.
 */
package com.garreza.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * 私人定制的图标网格
 */
public class Adapter_GridView extends GridViewAdapter {

	public Adapter_GridView(Context context, int[] icons, List<HashMap<String, Object>> data) {
		super(context, icons, data);
	}
}
