package com.um.ushow.api;

import android.os.Handler;
import android.os.Message;

/**
 * ApiRequester's handler: message 1 comes 60 s after the last request and releases the
 * connections kept for the next one.
 */
class ApiHandlerCallback implements Handler.Callback {

	private final ApiRequester requester;

	ApiHandlerCallback(ApiRequester requester) {
		this.requester = requester;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Other messages return false, so the Handler's own handleMessage gets them.
		if (msg.what == 1) {
			requester.clearCache();
			return true;
		}
		return false;
	}
}
