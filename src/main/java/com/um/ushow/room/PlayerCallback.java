package com.um.ushow.room;

/**
 * Player events of MultiLiveVideoFragment: a completed stream starts playing again.
 */
class PlayerCallback implements PlayerListener {
	final MultiLiveVideoFragment fragment;

	PlayerCallback(MultiLiveVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCompleted(LiveVideoPlayer player) {
		// Restarts the same player when it completes, so an ended stream keeps playing; errors and
		// status changes are ignored.
		player.start(false);
	}

	@Override
	public void onError(LiveVideoPlayer player, int errType) {
	}

	@Override
	public void onStatusChanged(LiveVideoPlayer player, int status) {
	}
}
