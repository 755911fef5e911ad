/*
 * Handles the delayed retry messages that GiftState.onStatus posts after a failed request, with
 * the request's op code as msg.what (88 pay type list, 1010 gift list, 1011 user bag).
 */
package com.um.ushow.room.catalog;

import android.os.Handler;
import android.os.Message;

class GiftMessageCallback implements Handler.Callback {
	final GiftState manager;

	GiftMessageCallback(GiftState state) {
		this.manager = state;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (88 == msg.what) {
			manager.roomRequesting = false;

			// Clearing the in-flight flag first lets the request send again; the check allows two
			// retries (counts 0 and 1) until a refresh resets the count.
			if (this.manager.roomRetryCount <= 1) {
			    this.manager.requestRoom();
				manager.roomRetryCount++;
			}
		} else if (1010 == msg.what) {
			this.manager.giftRequesting = false;
			if (this.manager.giftRetryCount <= 1) {
			    this.manager.requestGiftList();
				this.manager.giftRetryCount++;
			} else {
				// Once gift list retries run out, result 0 tells listeners the list failed.
				this.manager.sendGiftResult(null, 0);
			}
		} else if (1011 == msg.what) {
			this.manager.bagRequesting = false;
			if(this.manager.bagRetryCount <= 1){
				manager.mRequestSender.requestUserBag(manager, "bag", 1, 500,
						1011);
				manager.bagRetryCount++;
			}
		}
		return true;
	}

}
