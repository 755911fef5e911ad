/*
 * Callback that receives a tapped photo from a FeedPhotosView, along with its index and a boolean
 * flag.
 */
package com.um.ushow.feed;

import com.um.ushow.httppacket.Feed;

public interface FeedActionListener {
	public abstract void onPhotoClick(FeedPhotosView view, int n, Feed.Photo photo, boolean rep);
}
