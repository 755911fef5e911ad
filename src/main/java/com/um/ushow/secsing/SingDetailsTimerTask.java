/*
 * Timer task that posts message 100 to the activity's handler on each run, so the work runs on the
 * handler's thread, not the timer's.
 */
package com.um.ushow.secsing;

import android.annotation.SuppressLint;

import java.util.TimerTask;

class SingDetailsTimerTask extends TimerTask {
	final SingDetailsActivity activity;SingDetailsTimerTask(SingDetailsActivity activity){this.activity=activity;}
	@SuppressLint("HandlerLeak")
	public void run() {
		activity.handler.sendEmptyMessage(100);
	}
}
