/*
 * Base class for tabbed pager screens. A subclass calls setPages once in onCreate, which builds
 * one radio button per label and a pager over the given fragments. The radio group and the pager
 * drive each other: picking a tab moves to its page, and swiping checks the matching tab.
 */
package com.garreza.activity;

import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ab.activity.AbActivity;
import com.ab.adapter.AbFragmentPagerAdapter;
import com.ab.view.titlebar.AbTitleBar;
import com.talvalio.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 标签加翻页的界面（HomeForum、HomeStock、HomeThread、HomeFav、HomeMessage）：点标签翻到对应页，翻页时选中对应标签
 */
public abstract class HomeTabActivity extends AbActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup radioGroup;
	private ViewPager vp;

	/** 设置标题，labels[i]是pages[i]的标签 */
	protected void setPages(String title, String[] labels, Fragment... pages) {
		setAbContentView(R.layout.gz_tabs);
		AbTitleBar mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText(title);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup_jieyue);
		vp = (ViewPager) findViewById(R.id.vp_JieYue);
		// Buttons are added in label order, so child i of the group matches page i. This only
		// works if labels and pages have the same length.
		for (String label : labels) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.gz_tab_button, radioGroup, false);
			rb.setText(label);
			radioGroup.addView(rb);
		}
		vp.setAdapter(new AbFragmentPagerAdapter(getFragmentManager(), new ArrayList<Fragment>(Arrays.asList(pages))));
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
			}
		});
		radioGroup.setOnCheckedChangeListener(this);
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Turns the checked button id back into its child index, which is also the page index.
		vp.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
	}
}
