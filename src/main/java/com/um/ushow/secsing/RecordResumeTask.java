package com.um.ushow.secsing;

class RecordResumeTask implements Runnable {

	final SecSingRecordActivity activity;

	RecordResumeTask(SecSingRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		// A posted task that runs onRecordClosed on the thread its handler serves.
		activity.onRecordClosed();
	}
}
