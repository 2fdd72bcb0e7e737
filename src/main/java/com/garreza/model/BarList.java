/*
 * Bar list entry; SectionId is what AllBarListAdapter passes on as barId, and LogoImage is loaded
 * as an image URL.
 */
package com.garreza.model;

/**
 * 吧列表的一项（字段名与服务器JSON一致）
 */
public class BarList {
	private String SectionId;
	private String Name;
	private String LogoImage;
	private String Description;

	public String getSectionId() {
		return SectionId;
	}

	public String getName() {
		return Name;
	}

	public String getLogoImage() {
		return LogoImage;
	}

	public String getDescription() {
		return Description;
	}
}
