/*
 * Teacher review with user name, text and a status code kept as a String.
 */
package com.garreza.model;

/**
 * 对老师的评价；status：1基本满意、2满意、3非常满意（字段名与服务器JSON一致）
 */
public class CheckerComment {
	private String username;
	private String comment;
	private String status;

	public String getUsername() {
		return username;
	}

	public String getComment() {
		return comment;
	}

	public String getStatus() {
		return status;
	}
}
