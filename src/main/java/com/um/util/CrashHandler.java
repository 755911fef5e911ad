package com.um.util;

import android.util.Log;

/**
 * Records exceptions the payment code catches and goes on from.
 */
public class CrashHandler {

	public static void recordNorMalException(Exception e) {
		// Logged at warning level with the stack trace; nothing is rethrown.
		Log.w("CrashHandler", "caught", e);
	}
}
