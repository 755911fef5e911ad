/*
 * Confirms a fast charge in this order: it closes the dialog, submits the selected item's order
 * info, reports the item amount to statistics, then shows the waiting-for-order load dialog.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;

import com.um.ushow.statistics.StatisticsReporter;
import com.ys.youshow.R;

class FastchargeConfirmListener implements DialogInterface.OnClickListener {
	final FastchargeActivity activity;
	FastchargeConfirmListener(FastchargeActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog();
		// This requires selectedItem to be set before the dialog is confirmed.
		activity.charge.submitOrder(activity.selectedItem.getOrderInfo());
		
		StatisticsReporter.reportFastCharge(activity.selectedItem.amount);
	
	
		activity.showLoadDialog(activity.getString(R.string.waitingfororder), true);
	}
		
}
