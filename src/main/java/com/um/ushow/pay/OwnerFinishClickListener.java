/*
 * Dialog button listener that finishes the activity held by an AlipayHandler, whichever button was
 * pressed.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;

class OwnerFinishClickListener implements DialogInterface.OnClickListener {
	final AlipayHandler owner;

	/** Constructor.
	 * @param alipayHandler Reference to AlipayHandler.
	 */
	OwnerFinishClickListener(AlipayHandler alipayHandler) {
		this.owner = alipayHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {	
		owner.activity.finish();
	}
}
