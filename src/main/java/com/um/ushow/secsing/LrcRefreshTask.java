package com.um.ushow.secsing;

/**
 * Redraws the lyric preview every 50 ms while it runs; stop() removes the pending call.
 */
class LrcRefreshTask implements Runnable {
	final LrcPreviewView view;

	LrcRefreshTask(LrcPreviewView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// Once running is false nothing more is posted and the chain ends.
		if (view.running) {
			view.invalidate();
			view.handler.postDelayed(this, 50);
		}
	}
}
