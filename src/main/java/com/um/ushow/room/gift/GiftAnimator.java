package com.um.ushow.room.gift;

/**
 * The point gift animations fly to: the centre of the effect area (x, y) at depth z.
 */
public class GiftAnimator {
	/**
	 * Final and fixed at construction; moving the target needs a new instance.
	 */
	public final float x;
	public final float y;
	public final float z;

	public GiftAnimator(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
