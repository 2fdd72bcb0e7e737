/*
 * Shows a title bar and one text block from the launching intent: the detail extra becomes the
 * body text and the type extra picks the title.
 */
package com.garreza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.talvalio.R;

public class ContentDetailActivity extends AbActivity{
	
	private AbTitleBar mAbTitleBar = null;
	private TextView txt_detail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_detail);
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.setTitleBarGravity(1, 17);
		
		txt_detail = (TextView) findViewById(R.id.txt_detail);
		
		Intent intent=getIntent();
		Bundle bundle =intent.getExtras();
		String type=bundle.getString("type");
		String detail=bundle.getString("detail");
		// A type of "baozhang" in any case gets the first fixed title, and every other value gets
		// the second.
		if(type.equalsIgnoreCase("baozhang")){
			mAbTitleBar.setTitleText("安全保障");
		}else{
			mAbTitleBar.setTitleText("产品详情");
		}
		txt_detail.setText(detail);
		
	}

}
