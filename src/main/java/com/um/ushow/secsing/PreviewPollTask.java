/*
 * Timer task that feeds the preview timestamp to the lyric preview. Once the preview is complete,
 * it cancels lrcTimer and posts PreviewCompleteRunnable.
 */
package com.um.ushow.secsing;

import java.util.TimerTask;

class PreviewPollTask extends TimerTask {

	final SecSingRecordActivity activity;

	PreviewPollTask(SecSingRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.lrcPreviewView.updatePlayTime(activity.publish.publishRecoGetPreviewTs());
		if (activity.publish.publishRecoPreviewIsComplete()) {
			if (activity.lrcTimer != null) {
				activity.lrcTimer.cancel();
				activity.lrcTimer = null;
			}
			activity.handler.post(new PreviewCompleteRunnable(this));
		}
	}
}
