/*
 * Posted by PlaybackProgressTask once the recorded time reaches recordDuration, to call showEnd.
 */
package com.um.ushow.secsing;

class ShowEndRunnable implements Runnable {

	final PlaybackProgressTask task;

	ShowEndRunnable(PlaybackProgressTask task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.showEnd();
	}
}
