/*
 * Article entry with id and title, filled from JSON; it has no getters.
 */
package com.garreza.model;

/**
 * assets/article_list.json里的一篇文章
 */
public class Article {
	private String id;
	private String title;
}
