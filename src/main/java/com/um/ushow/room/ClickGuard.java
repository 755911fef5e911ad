package com.um.ushow.room;

/**
 * Drops a click that follows the previous accepted one within half a second.
 */
class ClickGuard {
	private long lastClick;

	boolean canClick() {
		long now = System.currentTimeMillis();
		// lastClick starts at 0, so the first click passes.
		if (now - lastClick < 500) {
			return false;
		}
		// Only accepted clicks restart the window; dropped ones do not extend it.
		lastClick = now;
		return true;
	}
}
