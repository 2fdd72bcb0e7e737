/*
 * Stocks screen with two tabs: the Shanghai index in FragmentSh and the Shenzhen index in
 * FragmentSz.
 */
package com.garreza.activity;

import android.os.Bundle;

import com.garreza.fragment.FragmentSh;
import com.garreza.fragment.FragmentSz;

/**
 * 股票：上证指数和深证成指
 */
public class HomeStock extends HomeTabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPages("股票", new String[] { "上证", "深证" }, new FragmentSh(), new FragmentSz());
	}
}
