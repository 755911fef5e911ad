package com.um.ushow.secsing;

/**
 * Wraps showEmoticonPanel so it can be posted with a delay.
 */
class ShowEmoticonPanelRunnable implements Runnable {
	
	final SecSingMakeActivity activity;
	
	ShowEmoticonPanelRunnable(SecSingMakeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		// Runs on the handler's thread; removing the posted task stops the delayed panel.
		activity.showEmoticonPanel();
	}
	
}
