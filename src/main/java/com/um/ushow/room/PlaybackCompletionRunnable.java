package com.um.ushow.room;

/**
 * 播放状态广播实现类
 */
class PlaybackCompletionRunnable implements Runnable {

	final PlaybackCompletionTask parent;
	PlaybackCompletionRunnable(PlaybackCompletionTask aParent) {
		this.parent = aParent;
	}

	@Override
	public void run() {
		// Reports completion through onCompleted on the handler's thread; listener was non-null
		// when this was posted.
		this.parent.player.listener.onCompleted(this.parent.player.owner);
	}
}
