package com.um.ushow.room.gift.effect;

/**
 * The gift counts that have a count effect of their own (99, 520, 1314 ...).
 */
public class GiftEffectChecker {
	/**
	 * Only exact matches count; a number between entries, such as 11, has no effect.
	 */
	private static final int[] EFFECT_COUNTS = { 10, 20, 50, 99, 100, 300, 520, 999, 1314, 3344 };

	public static boolean isValidCount(int count) {
		for (int c : EFFECT_COUNTS) {
			if (c == count) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gives the same answer as isValidCount.
	 */
	public static boolean isEffectCount(int count) {
		return isValidCount(count);
	}
}
