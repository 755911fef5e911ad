/*
 * Runnable that requests the value options for the activity's card type through netClient under
 * tag 501, keeping the request id in cardValuesRequestId.
 */
package com.um.ushow.pay;

class ChargeCardOrderTask implements Runnable {
	final ChargeCardActivity activity;
	
	ChargeCardOrderTask(ChargeCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {	
		activity.cardValuesRequestId = activity.netClient.requestPayTypeOptions(
				activity, activity.cardTypeId, 501);
	}
}
