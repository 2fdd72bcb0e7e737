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
		// A null key sorts before any non-null key; two null keys are equal.
		if (lhs.getItemForIndex() == null || rhs.getItemForIndex() == null) {
			if (lhs.getItemForIndex() == rhs.getItemForIndex()) {
				return 0;
			}
			return lhs.getItemForIndex() == null ? -1 : 1;
		}
		// String order is case-sensitive, by UTF-16 code units.
		return lhs.getItemForIndex().compareTo(rhs.getItemForIndex());

	}
}
