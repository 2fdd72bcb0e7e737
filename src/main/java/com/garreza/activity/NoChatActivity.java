/*
 * Shows a toast saying the last service has not been rated yet, and titles the bar with the
 * nickName extra. The button opens ToRateActivity, passing on the userId, nickName, secname, desc
 * and avatar extras this activity received. The left title-bar area closes the screen.
 */
package com.garreza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ab.activity.AbActivity;
import com.ab.util.AbToastUtil;
import com.talvalio.R;
import com.easemob.easeui.widget.EaseTitleBar;

public class NoChatActivity extends AbActivity {

	private Button btn_torate;

	protected EaseTitleBar titleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.no_chat);
		btn_torate = (Button) findViewById(R.id.btn_torate);
		titleBar = (EaseTitleBar) findViewById(R.id.title_bar);

		AbToastUtil.showToast(this, "您还未对上次的服务做出评价哦 ");

		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTitle(getIntent().getStringExtra("nickName"));
		btn_torate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NoChatActivity.this,
						ToRateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userId",
						getIntent().getStringExtra("userId"));
				bundle.putString("nickName",
						getIntent().getStringExtra("nickName"));
				bundle.putString("secname",
						getIntent().getStringExtra("secname"));
				bundle.putString("desc", getIntent().getStringExtra("desc"));
				bundle.putString("avatar", getIntent().getStringExtra("avatar"));
				// Unlike the copied extras, src is always the fixed value "nochat".
				bundle.putString("src", "nochat");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

}
