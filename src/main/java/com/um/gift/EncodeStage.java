package com.um.gift;

/**
 * Told by an EffectPlayer when its frames can be captured and when its effect has finished.
 */
public interface EncodeStage {
	/**
	 * Frames may be captured once this has been called.
	 */
	void onReady();

	void onPlayFinished();
}
