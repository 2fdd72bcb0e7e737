package com.garreza.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.talvalio.R;

/**
 * 理财服务协议
 */
public class AgreementActivity extends AbActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_detail);
		AbTitleBar mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText("理财服务协议");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		((TextView) findViewById(R.id.txt_detail)).setText(R.string.gz_agreement);
	}
}
