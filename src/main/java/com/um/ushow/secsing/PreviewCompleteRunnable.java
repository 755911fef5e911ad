/*
 * Resets the screen after a preview finishes: hides and stops the lyric preview, sets recordMode
 * to 0 and shows the play button again.
 */
package com.um.ushow.secsing;

import android.view.View;

class PreviewCompleteRunnable implements Runnable {

	final PreviewPollTask task;

	PreviewCompleteRunnable(PreviewPollTask task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.lrcPreviewView.setVisibility(View.INVISIBLE);
		task.activity.lrcPreviewView.stop();
		task.activity.recordMode = 0;
		task.activity.playBtn.setVisibility(View.VISIBLE);
	}
}
