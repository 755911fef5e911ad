/*
 * Queued overlay request; addGift sets giftId to -1 for path-based tasks.
 */
package com.um.gift;

final class GiftTask {
	public int giftId;
	public String path;
    public boolean loop;
    public int align;
}
