package com.um.ushow.room.gift.effect;

import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.RtfMsg;

/**
 * Result of GiftEffectCache.loadEffect, on the main thread.
 */
public interface EffectLoadListener {
	/**
	 * Gets back the same gift, message and kind that the load was made for.
	 */
	void onEffectLoaded(GiftInfo gift, RtfMsg rtfMsg, int effectKind);

	void onEffectLoadFailed(GiftInfo gift, RtfMsg rtfMsg, int effectKind);
}
