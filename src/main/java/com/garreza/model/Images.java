/*
 * Read-only holder for the image address of one post, parsed from server JSON.
 */
package com.garreza.model;

/**
 * 帖子图片（字段名与服务器JSON一致）
 */
public class Images {
	private String Img;

	public String getImg() {
		return Img;
	}
}
