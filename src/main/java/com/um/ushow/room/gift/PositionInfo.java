/*
 * Holds integer x and y coordinates along with the popup window they belong to.
 */
package com.um.ushow.room.gift;

public class PositionInfo {

	public PositionInfo(GiftPopupWindow popupWindow, int x, int y) {
		this.popupWindow = popupWindow;
		this.x = x;
		this.y = y;
	}

	final GiftPopupWindow popupWindow;
	int x;
	int y;

}
