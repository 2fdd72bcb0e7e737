/*
 * Lists chat conversations by user id, showing each contact's nickname and last message, and opens
 * ChatActivity for the tapped one. Views are built in code. The adapter is rebuilt on every resume
 * from EMChatManager's conversation list. Nicknames and avatars come from ChatHelper, which falls
 * back to the user id.
 */
package com.garreza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.garreza.activity.ChatActivity;
import com.garreza.chat.ChatHelper;

import java.util.List;

/**
 * 会话列表：聊过的人（最近的在前）和最后一条消息，点一行继续聊
 */
public class ConversationListFragment extends Fragment {

	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list and the empty text are stacked in a FrameLayout; setEmptyView shows the text
		// only while the adapter has no items.
		FrameLayout root = new FrameLayout(getActivity());
		listView = new ListView(getActivity());
		TextView empty = new TextView(getActivity());
		empty.setText("暂无会话");
		empty.setGravity(Gravity.CENTER);
		root.addView(listView);
		root.addView(empty);
		listView.setEmptyView(empty);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items are user ids, because the adapter is built from the conversation list.
				String userId = (String) parent.getItemAtPosition(position);
				String[] contact = ChatHelper.getInstance().getContact(userId);
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("nickName", contact[0]);
				// avatar is null for a user never stored in ChatHelper.
				intent.putExtra("avatar", contact[1]);
				startActivity(intent);
			}
		});
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding here keeps conversations and their last messages current, for example after
		// returning from a chat.
		List<String> users = EMChatManager.getInstance().getConversations();
		// ArrayAdapter fills text1 with the user id; getView then overwrites it with the nickname
		// and sets text2.
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_2,
				android.R.id.text1, users) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				String userId = getItem(position);
				// The last element is shown as the preview, so each listed conversation must hold
				// at least one message.
				List<EMChatManager.EMMessage> messages = EMChatManager.getInstance().getMessages(userId);
				((TextView) view.findViewById(android.R.id.text1)).setText(ChatHelper.getInstance().getContact(userId)[0]);
				((TextView) view.findViewById(android.R.id.text2)).setText(messages.get(messages.size() - 1).text);
				return view;
			}
		});
	}
}
