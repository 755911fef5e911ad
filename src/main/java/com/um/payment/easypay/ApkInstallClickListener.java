/*
 * Dialog button handler that opens the system package installer on an already downloaded file,
 * then closes the dialog.
 */
package com.um.payment.easypay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.um.payment.alipay.UmLogger;

class ApkInstallClickListener implements DialogInterface.OnClickListener {
	private final Context context;
	private final String apkPath;
	final UMPayecoCharge charge;

	ApkInstallClickListener(UMPayecoCharge paramUMpAYCharge, String paramString, Context paramContext) {
		this.charge = paramUMpAYCharge;
		this.apkPath = paramString;
		this.context = paramContext;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		UmLogger.doNothing("777", this.apkPath);
		Intent localIntent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the start work even when the stored context is not an Activity.
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localIntent.setDataAndType(Uri.parse("file://" + this.apkPath), "application/vnd.android.package-archive");
		this.context.startActivity(localIntent);
		paramDialogInterface.dismiss();
	}
}
