package com.garreza.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.talvalio.R;

/**
 * 等级说明：经验怎么来，各等级的优惠
 */
public class AboutLevelActivity extends AbActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_detail);
		AbTitleBar mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText("等级说明");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		((TextView) findViewById(R.id.txt_detail)).setText(R.string.gz_about_level);
	}
}
