package com.um.ushow.secsing;

/**
 * Wraps showDescPanel so it can be posted with a delay.
 */
class ShowDescPanelRunnable implements Runnable {
	
	final SecSingMakeActivity activity;
	
	ShowDescPanelRunnable(SecSingMakeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showEmoticonPanel();
	}
	
}
