package com.um.ushow.feed;

import com.um.ushow.UShowApp;

/**
 * Reschedules itself every 300000 ms, the same five-minute value as pollIntervalMs. Counts are
 * requested only while isLoggedIn() holds.
 */
class PollRunnable implements Runnable {
	
	final FeedCountManager owner;
	
	PollRunnable(FeedCountManager o) {
		owner = o;
	}
	
	@Override
	public void run() {
		if (UShowApp.getInstance().isLoggedIn()) {
			owner.refreshCounts();
		}
		
		owner.handler.postDelayed(this, 300000L);
	}
}
