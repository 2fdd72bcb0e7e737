package com.lib;

/**
 * <p>
 * 联系人Item的实体类必须要实现此接口
 * 
 * @title ContactItemInterface.java
 */
public interface ContactItemInterface {
	/**
	 * 返回用于排序、分类的字符串
	 */
	public String getItemForIndex();

	/**
	 * 返回用于显示在view上的字符串
	 */
	public String getDisplayInfo();
}
