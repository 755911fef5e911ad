/*
 * Runnable that asks the order service for recharge types of the activity's pay type under tag
 * 500; the return value is not kept.
 */
package com.um.ushow.pay;

class AllCardNotifyTask implements Runnable {
	final AllCardActivity activity;
	
	AllCardNotifyTask(AllCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.orderService.requestRechargeTypes(activity, activity.payTypeId, 500);
	}
}
