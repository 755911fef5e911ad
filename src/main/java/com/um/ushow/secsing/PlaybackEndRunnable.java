/*
 * Posted by PlaybackProgressTask through the activity's handler to call onRecordClosed shortly
 * before the recording ends.
 */
package com.um.ushow.secsing;

class PlaybackEndRunnable implements Runnable {

	final PlaybackProgressTask task;

	PlaybackEndRunnable(PlaybackProgressTask task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.onRecordClosed();
	}
}
