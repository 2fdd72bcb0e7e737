/*
 * One shared object that wraps EMChatManager login, logout and the current-user check. It also
 * keeps an in-memory map from user id to nickname and avatar, which starts empty and lives only as
 * long as the process.
 */
package com.garreza.chat;

import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天帮助类：登录/退出聊天账号（用户id），记住聊过的人的昵称和头像
 */
public class ChatHelper {

	private static final ChatHelper INSTANCE = new ChatHelper();
	/**
	 * Values are {nickname, avatar}; putContact replaces any earlier entry for the same id.
	 */
	private final Map<String, String[]> contacts = new HashMap<String, String[]>();

	public static ChatHelper getInstance() {
		return INSTANCE;
	}

	public boolean isLoggedIn() {
		// A login counts as present when the chat manager reports a current user.
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	public void login(String userId) {
		EMChatManager.getInstance().login(userId);
	}

	public void logout() {
		EMChatManager.getInstance().logout();
	}

	public void putContact(String userId, String nickName, String avatar) {
		contacts.put(userId, new String[] { nickName, avatar });
	}

	/** {昵称, 头像}；没记过时昵称为用户id */
	public String[] getContact(String userId) {
		String[] contact = contacts.get(userId);
		// For an unknown id such as "42" it returns {"42", null}, so callers always get two slots
		// but the avatar may be null.
		return contact != null ? contact : new String[] { userId, null };
	}
}
