/*
 * Carries the outcome of an effect load as a Runnable: run sends the gift, message and type to the
 * listener's loaded or failed method, as the flag given at construction says.
 */
package com.um.ushow.room.gift.effect;

import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.RtfMsg;

/**
 * Hands the result of an EffectLoadTask to its listener on the cache's handler.
 */
class EffectResultTask implements Runnable {
	final EffectLoadTask task;
	private final boolean loaded;
	private final EffectLoadListener listener;
	private final GiftInfo info;
	private final RtfMsg msg;
	private final int type;

	EffectResultTask(EffectLoadTask task, boolean loaded, EffectLoadListener listener, GiftInfo info, RtfMsg msg, int type) {
		this.task = task;
		this.loaded = loaded;
		this.listener = listener;
		this.info = info;
		this.msg = msg;
		this.type = type;
	}

	@Override
	public void run() {
		// With no listener the result is dropped and neither callback is called.
		if (listener == null) {
			return;
		}
		if (loaded) {
			listener.onEffectLoaded(info, msg, type);
		} else {
			listener.onEffectLoadFailed(info, msg, type);
		}
	}
}
