package com.um.ushow.secsing;

/**
 * Gives the key an item is grouped under in a KeyedGroupList.
 */
interface ValueMapper {
	/**
	 * Keys are matched with equals, so equal results share one group.
	 */
	Object map(Object item);
}
