package com.um.ushow.dialog;

import android.content.DialogInterface;

/**
 * Handles the return button of the shortfall prompt by having the owning dialog schedule a
 * refresh, with no other action.
 */
class ReturnClickListener implements DialogInterface.OnClickListener {

	final EnoughMoneyRunnable parent;

	ReturnClickListener(final EnoughMoneyRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(final DialogInterface arg0, final int arg1) {
		parent.owner.scheduleRefresh();
	}

}
