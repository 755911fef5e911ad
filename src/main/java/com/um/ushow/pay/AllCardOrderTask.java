/*
 * Runnable that requests the options for the activity's current card type id under tag 501 and
 * keeps the request id in optionsRequestId.
 */
package com.um.ushow.pay;

class AllCardOrderTask implements Runnable {
	final AllCardActivity activity;
	
	AllCardOrderTask(AllCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.optionsRequestId = activity.orderService.requestPayTypeOptions(
				activity, activity.cardTypeId, 501);
	}
}
