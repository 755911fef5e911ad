package com.um.ushow.pay;

/**
 * Runnable that asks again for the pay type list for ChargeCategoryActivity, stores the new
 * request id and adds one to requestCount on each run.
 */
class DelayedChargeLoadRunnable implements Runnable {
	final ChargeCategoryActivity activity;
	DelayedChargeLoadRunnable(ChargeCategoryActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.requestId = activity.requestManager.requestPayTypeList(activity,
				88, "2,3,4,6,17,18,20,21,22,24,25,26,28,29,30,-1");
		activity.requestCount += 1;
	}
}
