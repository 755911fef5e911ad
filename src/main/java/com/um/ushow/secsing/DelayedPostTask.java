package com.um.ushow.secsing;

import java.util.TimerTask;

class DelayedPostTask extends TimerTask {
	final SecSingRecordActivity activity;

	DelayedPostTask(SecSingRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		// TimerTask runs on the timer thread, so the playback start is posted to the handler.
		activity.handler.post(new DelayedPostRunnable(this));
	}
}
