package com.um.ushow.room;

/**
 * Player events of MultiLiveVideoFragment: a prepared stream starts playing.
 */
class PlayerCallback implements PlayerListener {
	final MultiLiveVideoFragment fragment;

	PlayerCallback(MultiLiveVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPrepared(LiveVideoPlayer player) {
		player.start(false);
	}

	@Override
	public void onError(LiveVideoPlayer player, int errType) {
	}

	@Override
	public void onStatusChanged(LiveVideoPlayer player, int status) {
	}
}
