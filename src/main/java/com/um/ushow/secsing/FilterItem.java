/*
 * One filter choice: icon and name resources and the filter id applied when it is picked.
 */
package com.um.ushow.secsing;

class FilterItem {
	final PreviewController owner;
	public int iconRes;
	int itemId;
	int nameRes;
	
	public FilterItem(PreviewController owner, int iconRes, int id, int nameRes){
		this.owner = owner;
		this.iconRes=iconRes;
		this.itemId = id;
		this.nameRes=nameRes;
	}
}
