/*
 * Dialog button listener that asks Android to uninstall a fixed package. It launches an
 * ACTION_DELETE intent with a package: URI, and the system then shows its own confirmation.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UninstallClickListener implements DialogInterface.OnClickListener {
	final ChargeCategoryActivity activity;
	UninstallClickListener(ChargeCategoryActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Uri packageUri= Uri.parse("package:com.ys.youshow.pay");
		Intent uninstallIntent=new Intent(Intent.ACTION_DELETE,packageUri);  
		activity.startActivity(uninstallIntent);	
	}
}
