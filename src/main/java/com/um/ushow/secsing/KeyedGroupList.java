package com.um.ushow.secsing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Items grouped under the key the mapper gives them, groups in insertion order until sort().
 */
class KeyedGroupList {
	private final ValueMapper mapper;
	private final ArrayList<Object> keys = new ArrayList<Object>();
	private final ArrayList<List<Object>> groups = new ArrayList<List<Object>>();

	KeyedGroupList(ValueMapper mapper) {
		this.mapper = mapper;
	}

	/** Adds the item to the group of its key, making the group when it is new. */
	public void add2(Object item) {
		Object key = mapper.map(item);
		// Found by equals in a linear scan. A null key is allowed and forms a group of its own.
		int index = keys.indexOf(key);
		if (index < 0) {
			keys.add(key);
			groups.add(new ArrayList<Object>());
			// A new key's group goes last, which keeps the groups in insertion order.
			index = keys.size() - 1;
		}
		groups.get(index).add(item);
	}

	/** Orders the groups by their keys. */
	public void sort(final Comparator comparator) {
		ArrayList<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < keys.size(); i++) {
			order.add(i);
		}
		// Sorting positions rather than the lists themselves keeps each key paired with its group.
		// The sort is stable, so keys that compare equal keep insertion order.
		Collections.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return comparator.compare(keys.get(a), keys.get(b));
			}
		});
		ArrayList<Object> sortedKeys = new ArrayList<Object>();
		ArrayList<List<Object>> sortedGroups = new ArrayList<List<Object>>();
		for (int i : order) {
			sortedKeys.add(keys.get(i));
			sortedGroups.add(groups.get(i));
		}
		// Refilled in place because the lists are final. With a first-letter mapper, adding b1,
		// a1, b2 gives groups [b1, b2], [a1]; after sort() they are [a1], [b1, b2].
		keys.clear();
		keys.addAll(sortedKeys);
		groups.clear();
		groups.addAll(sortedGroups);
	}

	public int size() {
		return groups.size();
	}

	/**
	 * Returns the live list, so changes to it alter the group.
	 */
	public List<Object> getGroup(int group) {
		return groups.get(group);
	}

	public Object getChild(int group, int child) {
		return groups.get(group).get(child);
	}

	/** The position of the group with this key, -1 when there is none. */
	public int indexOf(Object key) {
		return keys.indexOf(key);
	}
}
