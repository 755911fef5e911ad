/*
 * Compares contacts by the lowercased pinyin of their names, so case plays no part in the order. A
 * null name counts as empty and sorts first.
 */
package com.um.ushow.smsinvite;

import android.content.Context;

import com.um.ushow.util.PinyinUtil;

import java.util.Comparator;

/**
 * Orders contacts by the pinyin of their names.
 */
class ContactComparator implements Comparator {
	private final PinyinUtil pinyin = PinyinUtil.getInstance();

	ContactComparator(Context context) {
	}

	@Override
	public int compare(Object a, Object b) {
		return key((ContactItem) a).compareTo(key((ContactItem) b));
	}

	private String key(ContactItem item) {
		return item.name == null ? "" : pinyin.toPinyin(item.name).toLowerCase();
	}
}
