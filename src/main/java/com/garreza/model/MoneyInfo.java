/*
 * Read-only holder for one wealth product from server JSON: an id, a title and two name and value
 * pairs, each returned as a raw string.
 */
package com.garreza.model;

/**
 * 理财产品（字段名与服务器JSON一致）
 */
public class MoneyInfo {
	private String id;
	private String title;
	private String subname;
	private String subvalue;
	private String subname1;
	private String subvalue1;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSubname() {
		return subname;
	}

	public String getSubvalue() {
		return subvalue;
	}

	public String getSubname1() {
		return subname1;
	}

	public String getSubvalue1() {
		return subvalue1;
	}
}
