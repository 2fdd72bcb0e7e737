/*
 * Banner ad read from JSON by field name: id, title, image URL and ad type. It has getters only,
 * so its values come from parsing.
 */
package com.garreza.model;

/**
 * 广告（轮播图）（字段名与服务器JSON一致）
 */
public class Ad {
	private String id;
	private String title;
	private String img_url;
	private String adtype;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getAdtype() {
		return adtype;
	}
}
