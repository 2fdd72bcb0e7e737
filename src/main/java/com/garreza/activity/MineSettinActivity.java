/*
 * Settings screen that shows the cached avatar, nickname and coin balance from shared preferences,
 * with a logout button. Logout clears the app login flag and the stored userid, ends the chat
 * session and closes the screen. The other cached profile values are left in place.
 */
package com.garreza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.image.AbImageLoader;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.chat.ChatHelper;
import com.talvalio.R;

/**
 * 设置：显示头像、昵称、金币，退出登录（清除isLogin和userid，退出聊天账号）
 */
public class MineSettinActivity extends AbActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.gz_info);
		AbTitleBar mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText("设置");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		AbImageLoader mAbImageLoader = AbImageLoader.newInstance(this);
		mAbImageLoader.setEmptyImage(R.drawable.icon_default);
		// The values are the ones LoginActivity cached, possibly updated since by purchases;
		// nothing is fetched here.
		mAbImageLoader.display((ImageView) findViewById(R.id.gz_icon), AbSharedUtil.getString(this, "Avatar"));
		((TextView) findViewById(R.id.gz_name)).setText(AbSharedUtil.getString(this, "NickName"));
		((TextView) findViewById(R.id.gz_text)).setText(AbSharedUtil.getString(this, "TradePoints") + "金币");
		Button btn_logout = (Button) findViewById(R.id.gz_submit);
		btn_logout.setText("退出登录");
		btn_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ChatActivity and NewsDetailActivity check isLogin and send the user to
				// LoginActivity once it is false.
				AbSharedUtil.putBoolean(MineSettinActivity.this, "isLogin", false);
				AbSharedUtil.putString(MineSettinActivity.this, "userid", null);
				ChatHelper.getInstance().logout();
				AbToastUtil.showToast(MineSettinActivity.this, "已退出登录");
				finish();
			}
		});
	}
}
