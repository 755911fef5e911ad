/*
 * Starts recording and only then sets STATE_PREPARE_FINISHED, the state PlaybackProgressTask
 * watches for the lead-in.
 */
package com.um.ushow.secsing;

class StartRecordingRunnable implements Runnable {
	final StartRecordingTask task;

	StartRecordingRunnable(StartRecordingTask task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.startRecording();
		task.activity.state = SecSingRecordActivity.STATE_PREPARE_FINISHED;
	}
}
