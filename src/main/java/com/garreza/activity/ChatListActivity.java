/*
 * Hosts ConversationListFragment in a plain frame under a title bar with a back logo.
 */
package com.garreza.activity;

import android.os.Bundle;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.garreza.fragment.ConversationListFragment;
import com.talvalio.R;

/**
 * 我的会话
 */
public class ChatListActivity extends AbActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.gz_frame);
		AbTitleBar mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText("我的会话");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		// The fragment is added only on first creation. After a recreate the fragment manager
		// restores the existing one, and adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.gz_frame, new ConversationListFragment()).commit();
		}
	}
}
