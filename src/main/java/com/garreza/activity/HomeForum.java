/*
 * Community screen with two tabs: all bars from FragmentAllForum, and top posts from FragmentTop
 * created with the argument "0".
 */
package com.garreza.activity;

import android.os.Bundle;

import com.garreza.fragment.FragmentAllForum;
import com.garreza.fragment.FragmentTop;

/**
 * 社区：全部吧和精华帖
 */
public class HomeForum extends HomeTabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPages("社区", new String[] { "全部吧", "精华帖" }, new FragmentAllForum(), new FragmentTop("0"));
	}
}
