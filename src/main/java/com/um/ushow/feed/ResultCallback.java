/*
 * FeedRequestTracker passes true only for a successful reply packet.
 */
package com.um.ushow.feed;

public interface ResultCallback {
	public void onResult(boolean success);
}
