/*
 * Article, course, news or video record filled from JSON by field name. All values are kept as
 * strings, including counts such as click and comment_count.
 */
package com.garreza.model;

/**
 * 文章（课程、资讯、视频）；IsFree/isfree为"1"表示VIP专享（字段名与服务器JSON一致）
 */
public class ArticleInfo {
	private String id;
	private String title;
	private String img_url;
	private String comment_count;
	private String click;
	private String link_url;
	/**
	 * IsFree and isfree are separate fields because JSON keys are case-sensitive; VideoGridAdapter
	 * reads only isfree.
	 */
	private String IsFree;
	private String isfree;
	private String IsExp;
	private String video_src;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getComment_count() {
		return comment_count;
	}

	public String getClick() {
		return click;
	}

	public String getLink_url() {
		return link_url;
	}

	public String getIsFree() {
		return IsFree;
	}

	public String getIsfree() {
		return isfree;
	}

	public String getIsExp() {
		return IsExp;
	}

	public String getVideo_src() {
		return video_src;
	}
}
