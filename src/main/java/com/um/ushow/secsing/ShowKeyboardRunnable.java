/*
 * Calls showSoftInput on the activity when run, so that it can be scheduled.
 */
package com.um.ushow.secsing;

class ShowKeyboardRunnable implements Runnable {
	
	final SecSingMakeActivity activity;

	ShowKeyboardRunnable(SecSingMakeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showSoftInput();
	}
	
}
