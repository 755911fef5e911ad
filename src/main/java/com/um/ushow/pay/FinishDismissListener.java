/*
 * Dismiss listener that finishes the activity held by an AlipayHandler whenever the dialog is
 * dismissed, whether by a button, a cancel or code.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;

class FinishDismissListener implements DialogInterface.OnDismissListener {
	final AlipayHandler owner;

	/**
	 * Constructor.
	 * @param alipayHandler Reference to AlipayHandler.
	 */
	FinishDismissListener(AlipayHandler alipayHandler) {
		this.owner = alipayHandler;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.activity.finish();
	}
}
