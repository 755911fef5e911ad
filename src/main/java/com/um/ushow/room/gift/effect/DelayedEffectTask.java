/*
 * Bundles a gift, its message and an effect kind into a Runnable. Each run passes them unchanged
 * to the owner's dispatchEffect.
 */
package com.um.ushow.room.gift.effect;

import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.RtfMsg;

/**
 * Plays an effect once its files were loaded.
 */
class DelayedEffectTask implements Runnable {
	final GiftEffectView owner;
	private final int effectKind;
	private final GiftInfo gift;
	private final RtfMsg rtfMsg;

	DelayedEffectTask(GiftEffectView owner, int effectKind, GiftInfo gift, RtfMsg rtfMsg) {
		this.owner = owner;
		this.effectKind = effectKind;
		this.gift = gift;
		this.rtfMsg = rtfMsg;
	}

	@Override
	public void run() {
		owner.dispatchEffect(gift, rtfMsg, effectKind);
	}
}
