/*
 * Stand-in for the UnionPay plugin helper (a billing service, not rebuilt). startPay opens the
 * stand-in plugin screen, which answers "cancel" to the calling activity; no plugin is ever
 * installed. Only a test may set PayActivity.testAnswer to make it answer otherwise.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

	/** Starts the payment of the order text; 0 = started (-1 would be "plugin missing"). */
	public static int startPay(Activity activity, String spId, String sysProvider, String order, String mode) {
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra("paydata", order);
		activity.startActivityForResult(intent, 10);
		return 0;
	}

	/** The stand-in has no plugin package to install. */
	public static boolean installUPPayPlugin(Context context) {
		return false;
	}
}
