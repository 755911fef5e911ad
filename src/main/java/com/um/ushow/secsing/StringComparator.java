package com.um.ushow.secsing;

import java.util.Comparator;

/**
 * Orders the singer groups by their initial letter.
 */
class StringComparator implements Comparator<Object> {
	@Override
	public int compare(Object a, Object b) {
		// String.valueOf makes null into "null", and the compare is case-sensitive, so capitals
		// sort first.
		return String.valueOf(a).compareTo(String.valueOf(b));
	}
}
