/*
 * One name-value parameter of a product.
 */
package com.garreza.model;

/**
 * 理财产品的一项参数（字段名与服务器JSON一致）
 */
public class Fileds {
	private String Name;
	private String Value;

	public String getName() {
		return Name;
	}

	public String getValue() {
		return Value;
	}
}
