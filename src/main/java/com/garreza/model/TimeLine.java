/*
 * Immutable apart from the icon: the text and rank name are fixed at construction, while the int
 * icon value can be replaced through setImageview.
 */
package com.garreza.model;

/**
 * 等级说明的一项：图标、优惠说明、等级名
 */
public class TimeLine {
	private int imageview;
	private final String text;
	private final String rankName;

	public TimeLine(int imageview, String text, String rankName) {
		this.imageview = imageview;
		this.text = text;
		this.rankName = rankName;
	}

	public int getImageview() {
		return imageview;
	}

	public void setImageview(int imageview) {
		this.imageview = imageview;
	}

	public String getText() {
		return text;
	}

	public String getRankName() {
		return rankName;
	}
}
