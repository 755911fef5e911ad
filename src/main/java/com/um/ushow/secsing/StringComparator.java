package com.um.ushow.secsing;

import java.util.Comparator;

/**
 * Orders group keys by their text; "#" (names without a letter) sorts last.
 */
class StringComparator implements Comparator<Object> {
	@Override
	public int compare(Object a, Object b) {
		String x = String.valueOf(a);
		String y = String.valueOf(b);
		if (x.equals(y)) {
			return 0;
		}
		if ("#".equals(x)) {
			return 1;
		}
		if ("#".equals(y)) {
			return -1;
		}
		return x.compareTo(y);
	}
}
