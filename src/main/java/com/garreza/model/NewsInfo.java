/*
 * Read-only holder for one news list entry from server JSON; the comment and click counts arrive
 * as strings, so they must be parsed before any arithmetic.
 */
package com.garreza.model;

/**
 * 资讯列表的一项（字段名与服务器JSON一致）
 */
public class NewsInfo {
	private String id;
	private String title;
	private String img_url;
	private String commentCount;
	private String click;
	private String link_url;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public String getClick() {
		return click;
	}

	public String getLink_url() {
		return link_url;
	}
}
