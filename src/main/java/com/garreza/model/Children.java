/*
 * Child course category with id and title.
 */
package com.garreza.model;

/**
 * 子课程分类（字段名与服务器JSON一致）
 */
public class Children {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
