/*
 * Feed actions a caller provides: fetch by ids, refresh, reply to or remove a comment, and report
 * loading state.
 */
package com.um.ushow.feed;

import com.um.ushow.httppacket.Feed;

public interface FeedOperations {
	
	Feed getFeed(long feedId, long rcUid, long photoId);
	void refreshFeed(Feed feed);
	void replyToComment(Feed feed, Feed.Comment comment, long floor, String content, long replyUid);
	void removeComment(Feed feed, Feed.Comment comment);
	void setLoadingState(boolean loading, boolean manual);
}
