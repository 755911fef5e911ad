/*
 * Holds one gift category together with its list of gifts; the popup treats each such pair as one
 * tab.
 */
package com.um.ushow.room.gift;

import com.um.ushow.data.GiftType;

import java.util.ArrayList;

public class GiftPage {
	public ArrayList gifts;
	public GiftType category;

	public GiftPage(ArrayList giftlist, GiftType ctype) {
		gifts = giftlist;
		category = ctype;
	}
}
