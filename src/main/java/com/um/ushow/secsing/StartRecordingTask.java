/*
 * Timer task whose only job is to post StartRecordingRunnable through the activity's handler, so
 * recording starts on the handler's thread.
 */
package com.um.ushow.secsing;

import java.util.TimerTask;

class StartRecordingTask extends TimerTask {
	final SecSingRecordActivity activity;

	StartRecordingTask(SecSingRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.post(new StartRecordingRunnable(this));
	}
}
