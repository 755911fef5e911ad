/*
 * Receives a gift's tip text when its grid cell is tapped.
 */
package com.um.ushow.room.gift;

public interface GiftTipListener {

	/**
	 * 显示礼物tips
	 */
	public void showTip(String tip);
	
}
