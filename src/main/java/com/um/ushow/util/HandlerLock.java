package com.um.ushow.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * A partial wake lock that keeps the CPU awake while a packet or a notification is handled.
 * Counted: each acquire needs a release; releaseAll drops every hold.
 */
public class HandlerLock {
	private final PowerManager.WakeLock wakeLock;

	public HandlerLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm == null ? null : pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ushow:handler");
		if (wakeLock != null) {
			wakeLock.setReferenceCounted(true);
		}
	}

	public void acquire() {
		if (wakeLock != null) {
			// Each hold times out after 60 s, so a missed release cannot keep the CPU awake for
			// good.
			wakeLock.acquire(60 * 1000L);
		}
	}

	/**
	 * The owner is not tracked. Any release drops one count.
	 */
	public void acquire(Object owner) {
		acquire();
	}

	public void release(Object owner) {
		release();
	}

	public boolean isHeld() {
		return wakeLock != null && wakeLock.isHeld();
	}

	public void release() {
		// The isHeld check avoids the exception that release throws on a lock that is not held.
		if (isHeld()) {
			wakeLock.release();
		}
	}

	public void releaseAll() {
		// Releases until the reference count reaches zero.
		while (isHeld()) {
			wakeLock.release();
		}
	}
}
