/*
 * Read-only holder for one system notice from server JSON; the read state and add time stay raw
 * strings, not a boolean or a date.
 */
package com.garreza.model;

/**
 * 系统通知；state为"1"表示已读（字段名与服务器JSON一致）
 */
public class Notices {
	private String id;
	private String title;
	private String state;
	private String add_time;
	private String link_url;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getState() {
		return state;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getLink_url() {
		return link_url;
	}
}
