/*
 * One-to-one chat with the user named in the extras. Entry requires the app login flag; without it
 * the user is sent to LoginActivity and this screen closes. Otherwise the chat account is logged
 * in if needed and the peer's name and avatar are registered with ChatHelper. The list is then
 * filled from the stored conversation, and each send re-reads the whole conversation instead of
 * appending locally.
 */
package com.garreza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.easemob.chat.EMChatManager;
import com.garreza.chat.ChatHelper;
import com.talvalio.R;

import java.util.ArrayList;

/**
 * 和userId单聊：按发送顺序列出消息，输入后发送；未登录时先去登录
 */
public class ChatActivity extends AbActivity {

	private String userId;
	/**
	 * Backed by a list that showMessages replaces as a whole each time.
	 */
	private ArrayAdapter<EMChatManager.EMMessage> mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AbSharedUtil.getBoolean(this, "isLogin", false)) {
			AbToastUtil.showToast(this, R.string.mine_login_txt);
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			// Returning here after finish() keeps the view setup below from running on a screen
			// that is closing.
			return;
		}
		// The app login flag and the chat session are tracked separately. This logs the chat side
		// in with the stored userid when only the app side is logged in.
		if (!ChatHelper.getInstance().isLoggedIn()) {
			ChatHelper.getInstance().login(AbSharedUtil.getString(this, "userid"));
		}
		setAbContentView(R.layout.gz_chat);
		Bundle bundle = getIntent().getExtras();
		userId = bundle.getString("userId");
		String nickName = bundle.getString("nickName");
		ChatHelper.getInstance().putContact(userId, nickName, bundle.getString("avatar"));
		AbTitleBar mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText(nickName);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAdapter = new ArrayAdapter<EMChatManager.EMMessage>(this, android.R.layout.simple_list_item_2,
				android.R.id.text1, new ArrayList<EMChatManager.EMMessage>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the two-line system row: text1 gets a fixed label plus the message time
				// as MM-dd HH:mm, and text2 gets the message text.
				View view = super.getView(position, convertView, parent);
				EMChatManager.EMMessage message = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText("我  " + DateFormat.format("MM-dd HH:mm", message.time));
				((TextView) view.findViewById(android.R.id.text2)).setText(message.text);
				return view;
			}
		};
		((ListView) findViewById(R.id.gz_list)).setAdapter(mAdapter);
		final EditText et_input = (EditText) findViewById(R.id.gz_input);
		findViewById(R.id.gz_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = et_input.getText().toString().trim();
				// Blank or whitespace-only input is ignored, and the field is cleared only after
				// an actual send.
				if (text.length() > 0) {
					EMChatManager.getInstance().sendMessage(userId, text);
					et_input.setText("");
					showMessages();
				}
			}
		});
		showMessages();
	}

	/**
	 * Clears the list and refills it from getMessages, so the adapter shows the conversation in
	 * stored order. Runs once on create and after each send.
	 */
	private void showMessages() {
		mAdapter.clear();
		mAdapter.addAll(EMChatManager.getInstance().getMessages(userId));
	}
}
