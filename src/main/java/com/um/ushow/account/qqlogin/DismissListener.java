/*
 * Dismiss listener for LoginBase's progress dialog; its onDismiss does nothing.
 */
package com.um.ushow.account.qqlogin;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
	final LoginBase owner;

	DismissListener(LoginBase owner) {
		this.owner=owner;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
	}
}
