/*
 * Wraps a single text value, txt1, with a getter and setter.
 */
package com.garreza.model;

public class Content {
	public String txt1;

	public String getTxt1() {
		return txt1;
	}

	public void setTxt1(String txt1) {
		this.txt1 = txt1;
	}
	
}
