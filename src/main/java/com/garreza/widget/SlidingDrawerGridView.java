/*
 * Grid view that adds nothing to the library grid beyond a constructor for inflation from XML.
 */
package com.garreza.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.android.longzhiye.lib.view.MyGridView;

/**
 * 放在列表条目里的图片网格：展开全部，不自己滚动
 */
public class SlidingDrawerGridView extends MyGridView {

	public SlidingDrawerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
