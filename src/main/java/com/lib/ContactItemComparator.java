package com.lib;

import java.util.Comparator;

/**
 * <p>
 * 用于联系人的排序
 * 
 * @title ContactItemComparator.java
 */
public class ContactItemComparator implements Comparator<ContactItemInterface> {
	@Override
	public int compare(ContactItemInterface lhs, ContactItemInterface rhs) {
		// If either key is null this returns -1, so lhs comes first.
		if (lhs.getItemForIndex() == null || rhs.getItemForIndex() == null) {
			return -1;
		}
		// String order is case-sensitive, by UTF-16 code units.
		return lhs.getItemForIndex().compareTo(rhs.getItemForIndex());

	}
}
