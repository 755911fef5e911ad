/*
 * Callbacks LiveVideoPlayer uses for errors, status changes and completion.
 */
package com.um.ushow.room;

public interface PlayerListener {
	void onError(LiveVideoPlayer player, int errType);

	void onStatusChanged(LiveVideoPlayer player, int status);

	void onCompleted(LiveVideoPlayer player);
}
