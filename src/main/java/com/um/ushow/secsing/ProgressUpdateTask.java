/*
 * Runnable carrying one progress value that writes it into the formatted wait text and the making
 * progress bar.
 */
package com.um.ushow.secsing;

import com.ys.youshow.R;

class ProgressUpdateTask implements Runnable {
	final SecSingRecordActivity activity;
	private final int progress;

	ProgressUpdateTask(SecSingRecordActivity activity, int progress) {
		super();
		this.activity = activity;
		this.progress = progress;
	}

	@Override
	public void run() {
		activity.makeWaitTv.setText(String.format(activity.getString(R.string.secsing_make_wait), progress));
		activity.makingProgressBar.setProgress(progress);
	}
}
