/*
 * Holds a gift's fixed id, name and count, plus mutable order and hash fields that callers fill
 * in.
 */
package com.um.ushow.data;

public class GiftType {

	public final String giftName;
	public final int giftCount;
	public final int giftId;

	public int order;
	public int hash;

	private String tag;

	public GiftType(int giftId, String giftName, int giftCount) {
		this.giftId = giftId;
		this.giftName = giftName;
		this.giftCount = giftCount;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Returns the public hash field as stored, which is 0 unless a caller sets it; it is not
	 * computed from the other fields.
	 */
	@Override
	public int hashCode() {
		return hash;
	}

	@Override
	public String toString() {
		return String.format("GiftType id %d, name %s, count %d", giftId, giftName, giftCount);
	}
}
