/*
 * Pairs the item id that FeedRequestTracker keys on with the task id the request manager returned.
 */
package com.um.ushow.feed;

class PendingRequest {
	final FeedRequestTracker _requestTracker;
	int requestId;
	int taskId;

	public PendingRequest(FeedRequestTracker requestTracker, int requestId, int taskId) {
		_requestTracker = requestTracker;
	    this.requestId = requestId;
	    this.taskId = taskId;
	}
}
