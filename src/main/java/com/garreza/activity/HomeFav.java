/*
 * Favourites screen with three tabs: courses and news come from FragmentFav with their type key,
 * and posts come from FragmentThread in "fav" mode.
 */
package com.garreza.activity;

import android.os.Bundle;

import com.garreza.fragment.FragmentFav;
import com.garreza.fragment.FragmentThread;

/**
 * 我的收藏：课程、资讯、帖子
 */
public class HomeFav extends HomeTabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPages("我的收藏", new String[] { "课程", "资讯", "帖子" },
				new FragmentFav("class"), new FragmentFav("news"), new FragmentThread("fav"));
	}
}
