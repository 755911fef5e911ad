/*
 * Dialog button listener that opens SetUserNameActivity from the UShow screen with enterId 1, for
 * a result under request code 8801, so the result returns to that UShow's onActivityResult.
 */
package com.um.ushow.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.um.ushow.account.SetUserNameActivity;

class SetUserNameClickListener implements DialogInterface.OnClickListener {
	final UpgradeListener parent;
	
	SetUserNameClickListener(UpgradeListener parent) {
		this.parent = parent;
	}
	
	 @Override
	 public void onClick(DialogInterface arg0, int arg1) {
		 Intent intent = new Intent(parent.show, SetUserNameActivity.class);
		 intent.putExtra("enterId", 1);
		 parent.show.startActivityForResult(intent, 8801);
	 }
}
