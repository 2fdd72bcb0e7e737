/*
 * Comment as shown by CommentAdapter; add_time is a string, so the time is displayed exactly as
 * received.
 */
package com.garreza.model;

/**
 * 资讯评论（字段名与服务器JSON一致）
 */
public class Comment {
	private String id;
	private String user_name;
	private String avatar;
	private String content;
	private String add_time;

	public String getId() {
		return id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_time() {
		return add_time;
	}
}
