/*
 * Teacher type with a name and a Description that holds its section id.
 */
package com.garreza.model;

/**
 * 老师类型；Description是类型的sectionid，"0"为全部（字段名与服务器JSON一致）
 */
public class Chencktype {
	private String Name;
	private String Description;

	public String getName() {
		return Name;
	}

	public String getDescription() {
		return Description;
	}
}
