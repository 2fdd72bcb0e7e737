/*
 * Shows a two-page swipe view for one user and keeps it in step with two radio tabs. A back button
 * closes the screen. Both pages get the "userId" extra; the "fanClass" extra only chooses the tab
 * captions. Tapping a tab moves the pager, and swiping checks the matching tab, so each control
 * keeps the other in sync.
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
import com.garreza.fragment.FragmentFan;
import com.garreza.fragment.FragmentToFan;
import com.talvalio.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class HomeChecker extends AbActivity implements RadioGroup.OnCheckedChangeListener {
	private ViewPager vp;
	private RadioGroup radioGroup;
	private RadioButton rb_guanzhu, rb_fan;

	private ArrayList<Fragment> list = null;
	FragmentFan fan;
	private FragmentToFan guanzhu;
	private String userId;
	private ImageView img_back;
	private String fanclass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setAbContentView(R.layout.fanhome);

		vp = (ViewPager) findViewById(R.id.vp_JieYue);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup_jieyue);
		rb_guanzhu = (RadioButton) findViewById(R.id.rb_guanzhu);
		rb_fan = (RadioButton) findViewById(R.id.rb_fan);

		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HomeChecker.this.finish();
			}
		});
		// Both extras are read without null checks, so the intent must carry extras and a
		// "fanClass" value, or the comparison below throws.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		fanclass = bundle.getString("fanClass");
		userId = bundle.getString("userId");

		list = new ArrayList<Fragment>();

		// Page 0 is always this FragmentFan with the "checker" query, and page 1 is the
		// FragmentToFan with "getfollowusers". Only the captions depend on the branch.
		fan = new FragmentFan("checker", userId);
		guanzhu = new FragmentToFan("getfollowusers", userId);

		radioGroup.setOnCheckedChangeListener(this);

		// The comparison ignores case, so "GetFollowUsers" also takes this branch.
		if (fanclass.equalsIgnoreCase("getfollowusers")) {
			list.add(fan);
			list.add(guanzhu);

			rb_fan.setText("好友");
			rb_guanzhu.setText("老师");
		} else {

			list.add(fan);
			list.add(guanzhu);

			rb_fan.setText("我的关注");
			rb_guanzhu.setText("我的粉丝");
		}

		// ViewPager raises limits below 1 to 1, so one neighbouring page stays loaded.
		vp.setOffscreenPageLimit(0);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					rb_guanzhu.setChecked(true);
					break;
				case 1:
					rb_fan.setChecked(true);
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

		AbFragmentPagerAdapter pagerAdapter = new AbFragmentPagerAdapter(
				getFragmentManager(), list);
		// 数据适配器
		vp.setAdapter(pagerAdapter);
		// 数据发生改变
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		// rb_guanzhu maps to page 0 and rb_fan to page 1, the same pairing onPageSelected uses, so
		// a tap and a swipe end in the same state.
		if (checkedId == rb_guanzhu.getId()) {
			vp.setCurrentItem(0);
		} else if (checkedId == rb_fan.getId()) {
			vp.setCurrentItem(1);
		}
	}
}
