/*
 * Countdown timer whose only work is at the end: if the room menu is showing it starts the claw
 * timer, otherwise it hides the anchor info and the bar.
 */
package com.um.ushow.room;

import android.os.CountDownTimer;

class DialogCountDownTimer extends CountDownTimer {

	final LiveRoomPanel	room;

	DialogCountDownTimer(LiveRoomPanel room, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.room = room;
	}

	@Override
	public void onFinish() {
		if(null != room.roomMenu && room.roomMenu.isShowing()){
			room.startClawTimer();
		} else {
			room.hideAnchorInfo();
			room.setBarVisible(false);
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}
}
