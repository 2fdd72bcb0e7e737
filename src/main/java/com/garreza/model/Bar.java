/*
 * Home-page bar with id, name and logo, read only through getters.
 */
package com.garreza.model;

/**
 * 首页的吧（字段名与服务器JSON一致）
 */
public class Bar {
	private String BarId;
	private String BarName;
	private String Logo;

	public String getBarId() {
		return BarId;
	}

	public String getBarName() {
		return BarName;
	}

	public String getLogo() {
		return Logo;
	}
}
