package com.um.ushow.secsing;

class RecordStartTask implements Runnable {

	final SecSingRecordActivity activity;

	RecordStartTask(SecSingRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		// A posted task that calls onPreviewStarted on the handler's thread.
		activity.onPreviewStarted();
	}
}
