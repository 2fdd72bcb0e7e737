/*
 * My-posts screen with two tabs: threads the user posted (FragmentThread in "mine" mode) and the
 * user's replies (FragmentPost).
 */
package com.garreza.activity;

import android.os.Bundle;

import com.garreza.fragment.FragmentThread;
import com.garreza.fragment.FragmentPost;

/**
 * 我的帖子：发过的帖子（长按删除）和回复
 */
public class HomeThread extends HomeTabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPages("我的帖子", new String[] { "帖子", "回复" }, new FragmentThread("mine"), new FragmentPost());
	}
}
