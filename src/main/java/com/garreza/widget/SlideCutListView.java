/*
 * Plain ListView that only declares a removal callback taking a direction and a position; the view
 * itself does not detect swipes.
 */
package com.garreza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 列表控件，声明左右滑动删除条目的回调接口和方向
 */
public class SlideCutListView extends ListView {

	public enum RemoveDirection {
		RIGHT, LEFT
	}

	public interface RemoveListener {
		void removeItem(RemoveDirection direction, int position);
	}

	public SlideCutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
