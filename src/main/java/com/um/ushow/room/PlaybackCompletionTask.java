/*
 * Timer task that checks on each run whether the native player has completed; once it has and a
 * listener is set, it cancels itself and the player's timer and posts the completion report to the
 * player's handler.
 */
package com.um.ushow.room;

import com.um.media.UMMedia;

import java.util.TimerTask;

/**
 * 定时播放检查任务类
 */
class PlaybackCompletionTask extends TimerTask {

	final LiveVideoPlayer2 player;

	PlaybackCompletionTask(LiveVideoPlayer2 player) {
		this.player = player;
	}

	@Override
	public void run() {
		if (player.playerHandle != 0 && UMMedia.PlayerIsCompleted(player.playerHandle) && player.listener != null) {
			cancel();
			if (player.completionTimer != null)
				player.completionTimer.cancel();
			player.completionTimer = null;
			if (player.handler != null)
				player.handler.post(new PlaybackCompletionRunnable(this));
		}
	}
}
