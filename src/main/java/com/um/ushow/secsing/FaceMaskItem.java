/*
 * One face mask entry: icon and name resources, an id, and its owning panel.
 */
package com.um.ushow.secsing;

class FaceMaskItem {
	final FaceMaskPanel owner;
	public int iconRes;
	int itemId;
	int nameRes;
	
	public FaceMaskItem(FaceMaskPanel owner,int iconRes,int id, int nameRes){
		this.owner = owner;
		this.iconRes=iconRes;
		this.itemId = id;
		this.nameRes=nameRes;
	}
}
