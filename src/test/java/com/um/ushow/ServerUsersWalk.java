package com.um.ushow;

import android.app.Activity;

/** Part of the start command (AppStart): from the hall, the user's taps to the jobs it shows. */
final class ServerUsersWalk {
	private ServerUsersWalk() {
	}

	static void walk(Activity hall) throws Exception {
	}
}
