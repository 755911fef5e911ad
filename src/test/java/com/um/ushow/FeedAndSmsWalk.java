package com.um.ushow;

import android.app.Activity;

/** Part of the start command (AppStart): from the hall, the user's taps to the jobs it shows. */
final class FeedAndSmsWalk {
	private FeedAndSmsWalk() {
	}

	static void walk(Activity hall) throws Exception {
	}
}
