package com.um.payment.alipay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Opens a payment plugin's screen when its package is installed.
 */
public class AlipayCharge {
	private final Context context;

	public AlipayCharge(Context context) {
		this.context = context;
	}

	/** Starts componentName of packageName; false when the package is not installed. */
	public boolean pay(Context context, String packageName, String componentName) {
		try {
			// Only checks that the package is installed; any lookup error counts as not installed.
			this.context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			return false;
		}
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(packageName, componentName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Starts from the context passed in, not the stored one; NEW_TASK lets a non-activity
		// context start it.
		context.startActivity(intent);
		return true;
	}
}
