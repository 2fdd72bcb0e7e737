/*
 * Image view that calls setCircular on the library view right after construction, so it draws
 * round from inflation on.
 */
package com.garreza.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.android.longzhiye.lib.view.imageview.MyImageView;

/**
 * 圆形头像
 */
public class RoundImageView extends MyImageView {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCircular();
	}
}
