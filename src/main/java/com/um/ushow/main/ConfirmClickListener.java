/*
 * Dialog button listener that asks the UShow held by its UpgradeListener to show the set-username
 * tip.
 */
package com.um.ushow.main;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final UpgradeListener parent;
	
	ConfirmClickListener(UpgradeListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int id){
		parent.show.showSetUsernameTip();
	}
}
