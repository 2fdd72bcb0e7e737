package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the EaseMob chat client (its chat server can't run here): a user logs in by id, sent text
 * messages are kept in memory per conversation in the order sent and listed back; nothing is delivered.
 */
public class EMChatManager {

	/** 一条文字消息 */
	public static class EMMessage {
		public final String from;
		public final String to;
		public final String text;
		public final long time = System.currentTimeMillis();

		EMMessage(String from, String to, String text) {
			this.from = from;
			this.to = to;
			this.text = text;
		}
	}

	private static final EMChatManager INSTANCE = new EMChatManager();
	private final Map<String, List<EMMessage>> conversations = new LinkedHashMap<String, List<EMMessage>>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public synchronized void login(String user) {
		if (!user.equals(currentUser)) {
			conversations.clear();
		}
		currentUser = user;
	}

	public synchronized void logout() {
		currentUser = null;
		conversations.clear();
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** 发送给to，记入与to的会话，该会话排到最前 */
	public synchronized void sendMessage(String to, String text) {
		if (currentUser == null) {
			throw new IllegalStateException("not logged in");
		}
		List<EMMessage> messages = conversations.remove(to);
		if (messages == null) {
			messages = new ArrayList<EMMessage>();
		}
		messages.add(new EMMessage(currentUser, to, text));
		conversations.put(to, messages);
	}

	/** 与user的消息，按发送顺序 */
	public synchronized List<EMMessage> getMessages(String user) {
		List<EMMessage> messages = conversations.get(user);
		return messages == null ? new ArrayList<EMMessage>() : new ArrayList<EMMessage>(messages);
	}

	/** 有消息的会话对方，最近的在前 */
	public synchronized List<String> getConversations() {
		List<String> users = new ArrayList<String>(conversations.keySet());
		java.util.Collections.reverse(users);
		return users;
	}
}
