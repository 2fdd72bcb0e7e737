/*
 * Read-only holder for one salon event parsed from server JSON: its title, summary and end date.
 */
package com.garreza.model;

/**
 * 沙龙活动（字段名与服务器JSON一致）
 */
public class Hd {
	private String Title;
	private String Zhaiyao;
	private String HdEndDate;

	public String getTitle() {
		return Title;
	}

	public String getZhaiyao() {
		return Zhaiyao;
	}

	public String getHdEndDate() {
		return HdEndDate;
	}
}
