/*
 * Timer task that raises the panel's claw countdown by one on each run and posts empty message 0
 * to the panel's handler.
 */
package com.um.ushow.room;

import android.annotation.SuppressLint;

import java.util.TimerTask;

/**
 * 抓娃娃倒数任务类
 */
@SuppressLint("HandlerLeak")
class ClawTickTask extends TimerTask {

	final LiveRoomPanel	room;

	ClawTickTask(LiveRoomPanel room) {
		this.room = room;
	}

	@Override
	public void run() {
		room.clawCountdown++;
		room.messageHandler.sendEmptyMessage(0);
	}
}
