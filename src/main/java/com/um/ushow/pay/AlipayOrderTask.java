/*
 * Runnable that requests the options for the activity's pay type under tag 501 and stores the
 * returned request id on the activity.
 */
package com.um.ushow.pay;

class AlipayOrderTask implements Runnable {
	final AlipayActivity activity;
	
	AlipayOrderTask(AlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.orderRequestId = activity.orderService.requestPayTypeOptions(
				activity,  activity.payTypeId, 501);
	}
}
