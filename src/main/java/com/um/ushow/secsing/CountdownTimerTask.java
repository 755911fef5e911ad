/*
 * Timer task that drives the lyric view's countdown, showing 5 down to 0 over six ticks and then
 * cancelling the activity's countdown task.
 */
package com.um.ushow.secsing;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {

	int num = 5;
	final SecSingRecordActivity activity;

	CountdownTimerTask(SecSingRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity. drawLyricView.setCountdown(num);
		num--;
		if (num < 0) {
			activity.countdownTask.cancel();
		} else if (activity.state==SecSingRecordActivity.STATE_COUNT_DOWN) {
			activity.state =SecSingRecordActivity.STATE_IDLE;
			activity. drawLyricView.startScroll( false,0);
		}
	
	}

}
