package com.um.ushow.room.treasure;

/**
 * One entry of the treasure menu: its action id (a case of TreasureMenuAdapter.onClick), icon and
 * label.
 */
class TreasureMenuItem {
	final int type;
	/**
	 * Resource ids, not the loaded drawable or text.
	 */
	final int iconRes;
	final int labelRes;

	TreasureMenuItem(int type, int iconRes, int labelRes) {
		this.type = type;
		this.iconRes = iconRes;
		this.labelRes = labelRes;
	}
}
