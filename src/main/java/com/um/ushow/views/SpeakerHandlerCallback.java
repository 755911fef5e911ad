/*
 * Runs on the flipper's main-thread handler. Message 1 clears the click block, and message 2,
 * unless the flipper is detached, installs a new item array and makes the flipper and its parent
 * visible.
 */
package com.um.ushow.views;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** SpeakerFilpper's main-thread messages: 1 unblocks clicks, 2 shows new items (SpeakerThread). */
class SpeakerHandlerCallback implements Handler.Callback {
	final SpeakerFilpper flipper;

	SpeakerHandlerCallback(SpeakerFilpper flipper) {
		this.flipper = flipper;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			flipper.clickBlocked = false;
		} else if (msg.what == 2 && !flipper.detached) {
			flipper.items = (SpeakerItem[]) msg.obj;
			flipper.index = flipper.items.length - 1;
			flipper.setVisibility(View.VISIBLE);
			((View) flipper.getParent()).setVisibility(View.VISIBLE);
			flipper.showNext();
			// Flipping runs only with more than one item, so a single item stays still.
			if (flipper.items.length > 1) {
				flipper.startFlipping();
			} else {
				flipper.stopFlipping();
			}
		}
		return true;
	}
}
