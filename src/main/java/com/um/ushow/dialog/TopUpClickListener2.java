/*
 * Handles the top-up button of the shortfall prompt. It schedules a refresh of the owning dialog,
 * opens ChargeCategoryActivity from its activity, and logs event 18 with 7 when the owner is a
 * ParkingDialog, or with 8 otherwise.
 */
package com.um.ushow.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.um.ushow.pay.ChargeCategoryActivity;
import com.um.ushow.statistics.StatisticsReporter;

class TopUpClickListener2 implements DialogInterface.OnClickListener {

	final EnoughMoneyRunnable parent;

	TopUpClickListener2(final EnoughMoneyRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(final DialogInterface arg0, final int arg1) {
		parent.owner.scheduleRefresh();
		final Intent intent = new Intent(parent.owner.activity, ChargeCategoryActivity.class);
		parent.owner.activity.startActivity(intent);
		if (parent.owner instanceof ParkingDialog)
			StatisticsReporter.logEvent18(7);
		else
			StatisticsReporter.logEvent18(8);
	}

}
