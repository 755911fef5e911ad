package com.um.ushow.pay;

import android.view.View;

/** Hide loading layout task. 
 */
class HideViewTask implements Runnable {
	final PayPalActivity activity;

	/** Constructor 
	 * @param activity Reference to PayPalActivity.
	 */
	HideViewTask(PayPalActivity activity) {
		this.activity = activity;
	}

	/**
	 * This changes a view's visibility, so it has to run on the UI thread.
	 */
	@Override
	public void run() {
		activity.loadingLayout.setVisibility(View.GONE);
	}
}
