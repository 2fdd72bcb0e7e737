/*
 * Course category with id, image, title and its child categories; children stays null when the
 * JSON has none.
 */
package com.garreza.model;

import java.util.List;

/**
 * 课程分类（字段名与服务器JSON一致）
 */
public class ClassInfo {
	private String id;
	private String img;
	private String title;
	private List<Children> children;

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public List<Children> getChildren() {
		return children;
	}
}
