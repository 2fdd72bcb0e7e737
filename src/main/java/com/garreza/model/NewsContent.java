/*
 * Read-only holder for an article's detail from server JSON; the favourite flag stays a raw string
 * rather than a boolean.
 */
package com.garreza.model;

/**
 * 文章详情；IsFav为"1"表示已收藏（字段名与服务器JSON一致）
 */
public class NewsContent {
	private String title;
	private String add_time;
	private String author;
	private String IsFav;

	public String getTitle() {
		return title;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getAuthor() {
		return author;
	}

	public String getIsFav() {
		return IsFav;
	}
}
