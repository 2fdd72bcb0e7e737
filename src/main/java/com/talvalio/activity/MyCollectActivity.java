/*
 * Shows the user's collections as four swipeable tabs, each backed by its own fragment. The tab
 * strip is bound to the view pager. The pager adapter takes its tab count and titles from the name
 * array and creates a new fragment for each position it is asked for.
 */
package com.talvalio.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.talvalio.R;
import com.talvalio.entity.InfoEntity;
import com.talvalio.fragment.CourseFragment;
import com.talvalio.fragment.InfoFragment;
import com.talvalio.fragment.PushFragment;
import com.talvalio.fragment.ShopFragment;
import com.talvalio.view.PagerSlidingTabStrip;

import java.util.List;

public class MyCollectActivity extends TitleBarBaseActivity {
	private PagerSlidingTabStrip psts;
	private ViewPager viewPager;
	/**
	 * Tab titles in page order. Its length sets the tab count, so any entry added here also needs
	 * a matching case in getItem.
	 */
	private String[] name = new String[] { "帖子", "课程", "资讯", "商城" };
	private int position;
	@Override
	public int setContentContainer() {
		return R.layout.activity_school_info;
	}

	@Override
	public boolean initTitleBar() {
		setTitleText("我的收藏");
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		psts = (PagerSlidingTabStrip) findViewById(R.id.psts);
		viewPager.setAdapter(new MypagerAdapter(getSupportFragmentManager()));
		psts.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
	}

	private void initListener() {
	}

	class MypagerAdapter extends FragmentPagerAdapter {
		private List<InfoEntity> infoLists;

		public MypagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f;
			switch (position) {
				case 0:
					f = new PushFragment();
					break;
				case 1:
					f = new CourseFragment();
					break;
				case 2:
					f = new InfoFragment();
					break;
				case 3:
					f = new ShopFragment();
					break;
				default:
					f = new Fragment();
					break;
			}
			return f;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return name[position];
		}

		@Override
		public int getCount() {

			return name.length;
		}

	}
}
