/*
 * Runnable that calls the recording screen's onPreviewStarted when it is run.
 */
package com.um.ushow.secsing;

class PreviewStartTask implements Runnable {

	final SecSingRecordActivity activity;

	PreviewStartTask(SecSingRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onPreviewStarted();
	}
}
