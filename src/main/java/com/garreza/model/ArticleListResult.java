/*
 * Wrapper whose items list holds the parsed Article entries; it stays null if the JSON lacks
 * items.
 */
package com.garreza.model;

import java.util.List;

/**
 * assets/article_list.json的结果
 */
public class ArticleListResult {
	private List<Article> items;

	public List<Article> getItems() {
		return items;
	}
}
