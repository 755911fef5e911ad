package com.um.ushow.room.gift.effect;

/**
 * What a CountEffectView plays: type 1 the gift image at path, type 2 the first frame of an effect
 * archive; count is the number sent.
 */
class EffectSpec {
	int type;
	String path;
	/**
	 * A boxed Integer, so it may be null; play() reads only path.
	 */
	Integer count;
	int index;
}
