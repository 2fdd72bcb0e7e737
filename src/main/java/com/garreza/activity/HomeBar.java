/*
 * Hosts a board's two tabs: a ViewPager of two fragments built for the barId from the launching
 * intent, kept in step with a two-button RadioGroup. Checking a button moves the pager, and
 * selecting a page checks the matching button, so either control drives the other. The back image
 * and the back key close the screen. The post button opens PostNewActivity for this board and
 * closes this screen.
 */
package com.garreza.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ab.activity.AbActivity;
import com.ab.adapter.AbFragmentPagerAdapter;
import com.garreza.fragment.FragmentBarinfo;
import com.garreza.fragment.FragmentTop;
import com.talvalio.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class HomeBar extends AbActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup radioGroup;
	private RadioButton rb_DangQian, rb_WeiZhang;
	 
	private ViewPager vp;

	private ArrayList<Fragment> list = null;
	private ImageView img_back;
	private String barId;
	private ImageView iv_postnews;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.forumhome);
		iv_postnews = (ImageView) findViewById(R.id.iv_postnews);
		vp = (ViewPager) findViewById(R.id.vp_JieYue);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup_jieyue);
		rb_DangQian = (RadioButton) findViewById(R.id.rb_dangqianjieyue);
		rb_WeiZhang = (RadioButton) findViewById(R.id.rb_weizhangjiaokuan);
		Intent intent = getIntent();
		barId = intent.getExtras().getString("barId");
		iv_postnews.setVisibility(View.VISIBLE);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				HomeBar.this.finish();
			}
		});
		iv_postnews.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(HomeBar.this, PostNewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("barId", barId);
				// barId and pubsort true are handed to the post screen, and this screen finishes
				// once it is started.
				bundle.putBoolean("pubsort", true);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
		rb_DangQian.setText("最新");
		rb_WeiZhang.setText("精贴");
		list = new ArrayList<Fragment>();
		// Both fragments receive barId. Page 0 is FragmentBarinfo under the first button, and page
		// 1 is FragmentTop under the second.
		FragmentTop top = new FragmentTop(barId);
		FragmentBarinfo hotBar=new FragmentBarinfo(barId);
		list.add(hotBar);
		list.add(top);
		// The listener is registered before the first button is checked, so onCheckedChanged runs
		// once here and asks the pager for page 0.
		radioGroup.setOnCheckedChangeListener(this);
		rb_DangQian.setChecked(true);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Only pages 0 and 1 exist. Checking a button here calls onCheckedChanged, which
				// sets the pager to the page already shown.
				switch (arg0) {
				case 0:
					rb_DangQian.setChecked(true);
					break;
				case 1:
					rb_WeiZhang.setChecked(true);
					break;

				default:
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
		vp.setAdapter(pagerAdapter);
		// The pager gets its adapter only after the radio listener and page listener are in place.
		pagerAdapter.notifyDataSetChanged();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
		}
		// false is returned for every key, including back after finishing, so no key is reported
		// as consumed.
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == this.rb_DangQian.getId()) {

			vp.setCurrentItem(0);

		} else if (checkedId == this.rb_WeiZhang.getId()) {

			vp.setCurrentItem(1);

		}
	}

}
