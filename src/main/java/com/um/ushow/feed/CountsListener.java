/*
 * Callback that receives all four counts from FeedCountManager each time any of them is set or
 * refreshed.
 */
package com.um.ushow.feed;

public interface CountsListener {
	public void onCountsChanged(int firstCount, int secondCount, int thirdCount, int fourthCount);
}
