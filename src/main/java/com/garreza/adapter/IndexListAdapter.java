/*
 * Binds map keys to view ids as SimpleAdapter does, but sends image values to AbImageLoader as
 * URLs instead of letting the platform parse them.
 */
package com.garreza.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.ab.image.AbImageLoader;
import com.talvalio.R;

import java.util.List;
import java.util.Map;

/**
 * 图文列表：from中的键绑定到to中的控件，ImageView的值是图片网址
 */
public class IndexListAdapter extends SimpleAdapter {

	private final AbImageLoader mAbImageLoader;

	public IndexListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		mAbImageLoader = AbImageLoader.newInstance(context);
		mAbImageLoader.setEmptyImage(R.drawable.image_empty);
	}

	/**
	 * SimpleAdapter calls this overload for ImageView targets whose value is not an Integer;
	 * Integer values still go to the resource-id overload.
	 */
	@Override
	public void setViewImage(ImageView v, String value) {
		mAbImageLoader.display(v, value);
	}
}
