/*
 * Marks recording as STATE_FINISHED before calling finishIfReady, so that call sees the finished
 * state.
 */
package com.um.ushow.secsing;

class RecordCountdownTask implements Runnable {

	final SecSingRecordActivity activity;

	RecordCountdownTask(SecSingRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.state = SecSingRecordActivity.STATE_FINISHED;
		activity.finishIfReady();
	}
}
