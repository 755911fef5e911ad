/*
 * Runnable that calls the recording screen's onRecordClosed when run, for use through a handler.
 */
package com.um.ushow.secsing;

class RecordClosedRunnable implements Runnable {

	final SecSingRecordActivity activity;

	RecordClosedRunnable(SecSingRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onRecordClosed();
	}
}
