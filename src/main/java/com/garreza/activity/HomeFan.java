/*
 * Shows two lists for one user in a swipe view, one built with the "getfollowedusers" query and
 * one with "getfollowusers", kept in sync with two radio tabs. A back button closes the screen.
 * The "fanClass" extra picks which list becomes page 0, while the tabs keep fixed positions, so
 * rb_fan always shows whichever list came first. Tab taps move the pager through onCheckedChanged,
 * and swipes check tabs through the page listener.
 */
package com.garreza.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ab.activity.AbActivity;
import com.ab.adapter.AbFragmentPagerAdapter;
import com.garreza.fragment.FragmentToFan;
import com.talvalio.R;

import java.util.ArrayList;

/**
 * Pager with two FragmentToFan pages and the tabs rb_fan and rb_guanzhu.
 */
@SuppressLint("NewApi")
public class HomeFan extends AbActivity implements RadioGroup.OnCheckedChangeListener {
	private ViewPager vp;
	private RadioGroup radioGroup;
	private RadioButton rb_guanzhu, rb_fan;

	private ArrayList<Fragment> list = null;
	FragmentToFan fan;
	private FragmentToFan guanzhu;
	private String userId;
	private ImageView img_back;
	private String fanclass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setAbContentView(R.layout.fan);

		vp = (ViewPager) findViewById(R.id.vp_JieYue);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup_jieyue);

		rb_guanzhu = (RadioButton) findViewById(R.id.rb_guanzhu);
		rb_fan = (RadioButton) findViewById(R.id.rb_fan);

		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HomeFan.this.finish();
			}
		});
		// The intent must carry extras with "fanClass" set, because the comparison below calls a
		// method on it without a null check.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		fanclass = bundle.getString("fanClass");
		userId = bundle.getString("userId");

		list = new ArrayList<Fragment>();

		// Each page is built with its own query for the same user; the branch below decides
		// which instance comes first.
		fan = new FragmentToFan("getfollowedusers", userId);
		guanzhu = new FragmentToFan("getfollowusers", userId);

		radioGroup.setOnCheckedChangeListener(this);

		// For example, a "fanClass" of "getFollowUsers" matches ignoring case, so page 0 is the
		// "getfollowusers" list under rb_fan. Any other value, such as "getfollowedusers", puts
		// the "getfollowedusers" list first.
		if (fanclass.equalsIgnoreCase("getfollowusers")) {
			list.add(guanzhu);
			list.add(fan);

		} else {

			list.add(fan);
			list.add(guanzhu);

		}

		// ViewPager treats a limit below 1 as 1, so the neighbouring page is still kept loaded.
		vp.setOffscreenPageLimit(0);
		// The selected page checks its tab: rb_fan for page 0, rb_guanzhu for page 1.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					rb_fan.setChecked(true);
					break;
				case 1:
					rb_guanzhu.setChecked(true);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// The adapter receives the list already ordered, so its page indices match the order
		// chosen above.
		AbFragmentPagerAdapter pagerAdapter = new AbFragmentPagerAdapter(
				getFragmentManager(), list);
		// 数据适配器
		vp.setAdapter(pagerAdapter);
		// 数据发生改变
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Maps each tab to a page index: rb_fan to 0, rb_guanzhu to 1.
	 */
	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		if (checkedId == rb_fan.getId()) {
			vp.setCurrentItem(0);
		} else if (checkedId == rb_guanzhu.getId()) {
			vp.setCurrentItem(1);
		}
	}
}
