package com.um.ushow.room.gift.effect;

/**
 * Start and end of an effect played by an AnimView or a CountEffectView.
 */
public interface EffectPlayerCallback {
	void onAnimStart();

	/**
	 * Not called when the player is released before its time runs out.
	 */
	void onAnimEnd();
}
