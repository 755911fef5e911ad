/*
 * Thin front end over ChargeTask. init must run before startCharge or release, because both call
 * the task it stores, and later init calls keep the first task.
 */
package com.um.payment.checkout;

import android.app.Activity;

public class PayManager {

	private ChargeTask chargeTask = null;
	
	public void release() {
		
		// This clears only the shared ChargeTask instance; this manager still holds its own
		// reference to the task.
		chargeTask.release();
		
	}
	
	public void startCharge(int amount, String description, String userId, int ckID, int mpID) {
		
		chargeTask.setChargeParams(amount, description, userId, ckID, mpID);

	}

	public void init(Activity activity, PayCallback callback) {
		
		if (this.chargeTask == null) {
			
			this.chargeTask = ChargeTask.getInstance(activity, callback);

		}

	}
	
}
