/*
 * Re-enables the finish button once PlaybackProgressTask decides enough has been recorded.
 */
package com.um.ushow.secsing;

import com.ys.youshow.R;

class ClearFinishedTagRunnable implements Runnable {
	final PlaybackProgressTask task;

	ClearFinishedTagRunnable(PlaybackProgressTask task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.singFinishBtn.setImageResource(R.drawable. ys_secsing_finished_btn);
		// Removing this tag is what stops PlaybackProgressTask posting this runnable on later
		// ticks.
		task.activity.singFinishBtn.setTag(R.drawable.ys_secsing_finished_btn_disable, null);
	}
}
