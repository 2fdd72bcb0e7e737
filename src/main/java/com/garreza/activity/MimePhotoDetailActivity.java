/*
 * Full-screen image viewer that swipes through the imgs URLs from the intent, starting at the
 * index given in ID. The title shows the position as "n/total", and an optional subject caption
 * appears below. Each page's image is loaded when that page is created, through one shared
 * AbImageLoader.
 */
package com.garreza.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.image.AbImageLoader;
import com.ab.view.titlebar.AbTitleBar;
import com.talvalio.R;

/**
 * 看大图：左右翻看imgs，从第ID张开始，标题栏显示“第几张/共几张”，下方显示subject
 */
public class MimePhotoDetailActivity extends AbActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.gz_pager);
		final String[] imgs = getIntent().getStringArrayExtra("imgs");
		String subject = getIntent().getStringExtra("subject");
		final AbTitleBar mAbTitleBar = getTitleBar();
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		findViewById(R.id.gz_submit).setVisibility(View.GONE);
		TextView txt_subject = (TextView) findViewById(R.id.gz_text);
		txt_subject.setText(subject);
		// The caption is hidden only when subject is absent; an empty string still shows an empty
		// caption view.
		txt_subject.setVisibility(subject == null ? View.GONE : View.VISIBLE);
		final AbImageLoader mAbImageLoader = AbImageLoader.newInstance(this);
		mAbImageLoader.setEmptyImage(R.drawable.image_empty);
		ViewPager pager = (ViewPager) findViewById(R.id.gz_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgs.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(MimePhotoDetailActivity.this);
				// Each page view is created on demand and loaded from its URL; pages the pager
				// discards are removed in destroyItem.
				mAbImageLoader.display(image, imgs[position]);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The title is 1-based: position 0 of 5 images reads "1/5".
				mAbTitleBar.setTitleText((position + 1) + "/" + imgs.length);
			}
		});
		int start = getIntent().getIntExtra("ID", 0);
		pager.setCurrentItem(start);
		// Set directly because, with a start of 0, setCurrentItem does not change the page and so
		// no onPageSelected call updates the title. For example, ID=2 with 5 images shows "3/5".
		mAbTitleBar.setTitleText((start + 1) + "/" + imgs.length);
	}
}
