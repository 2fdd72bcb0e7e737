/*
 * Shows one system message sent by the launching screen. The BeautyPush stored under the msgData
 * extra fills the title, creation time and content views.
 */
package com.talvalio.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.android.longzhiye.lib.activity.titlebar.TitleBarBaseActivity;
import com.talvalio.R;
import com.talvalio.entity.BeautyPush;

public class AboutMsgActivity extends TitleBarBaseActivity {

	private TextView mTitle;
	private TextView mTime;
	private TextView mContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
	}
	private void initUi() {
		mTitle = (TextView) findViewById(R.id.about_tv_title);
		mTime = (TextView) findViewById(R.id.about_tv_create_time);
		mContent = (TextView) findViewById(R.id.about_tv_content);
		// When the msgData extra is missing, the three text views keep whatever their layout sets.
		BeautyPush data = (BeautyPush) getIntent().getSerializableExtra("msgData");
		if (data != null) {
			mTitle.setText(data.getTitle());
			mTime.setText(data.getCreate_time());
			mContent.setText(data.getContent());
		}
	}
	@Override
	public int setContentContainer() {
		return R.layout.activity_about_msg;
	}

	@Override
	public boolean initTitleBar() {
		setTitleText("系统消息");
		return true;
	}

}
