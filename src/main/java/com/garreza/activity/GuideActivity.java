/*
 * First-launch guide. Its pages come from the gz_guide_pages string array, and each is drawn as a
 * full-page text view on a colour from COLORS. The submit button records that the guide has been
 * seen and opens MainActivity.
 */
package com.garreza.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.talvalio.R;

/**
 * 首次启动的引导页：点“立即体验”记下已看过（isFirst=false），进入主界面
 */
public class GuideActivity extends Activity {

	/**
	 * Colours are picked by page index modulo the array length, so a fourth page reuses the first
	 * colour.
	 */
	private static final int[] COLORS = { 0xFFEE3A8C, 0xFFE54B7F, 0xFFF27BA6 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gz_pager);
		// The shared pager layout has a caption view that the guide does not use.
		findViewById(R.id.gz_text).setVisibility(View.GONE);
		final String[] pages = getResources().getStringArray(R.array.gz_guide_pages);
		((ViewPager) findViewById(R.id.gz_pager)).setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(GuideActivity.this);
				page.setText(pages[position]);
				page.setTextSize(24);
				page.setTextColor(Color.WHITE);
				page.setGravity(Gravity.CENTER);
				page.setBackgroundColor(COLORS[position % COLORS.length]);
				// instantiateItem must add the view itself and return it. isViewFromObject then
				// matches the page by identity, and destroyItem removes it.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		findViewById(R.id.gz_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is written before this activity finishes, so it is stored even though
				// the guide closes right after.
				AbSharedUtil.putBoolean(GuideActivity.this, "isFirst", false);
				startActivity(new Intent(GuideActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
