package com.um.ushow.room.gift.effect;

import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.RtfMsg;

/**
 * An effect waiting in GiftEffectView's queue while another one plays.
 */
class PendingEffect {
	/**
	 * All fields are final, so a queued effect cannot change while it waits.
	 */
	final GiftInfo info;
	final RtfMsg msg;
	final int type;

	PendingEffect(GiftInfo info, RtfMsg msg, int type) {
		this.info = info;
		this.msg = msg;
		this.type = type;
	}
}
