/*
 * Followed bar with section id, name and logo URL, shown by BarViewAdapter.
 */
package com.garreza.model;

/**
 * 关注的吧（字段名与服务器JSON一致）
 */
public class FBar {
	private String SectionId;
	private String Name;
	private String LogoImage;

	public String getSectionId() {
		return SectionId;
	}

	public String getName() {
		return Name;
	}

	public String getLogoImage() {
		return LogoImage;
	}
}
