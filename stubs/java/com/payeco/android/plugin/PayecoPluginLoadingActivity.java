/*
 * Stand-in for the Payeco payment plugin's screen (a billing service, not rebuilt): it answers the
 * order ("upPay.Req") at once with the plugin's end broadcast "com.sxh.payeco.payend", whose
 * "upPay.Rsp" XML carries respCode 0002 (cancelled), and finishes. Only a test may set
 * testRespCode to make it answer another code.
 */
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayecoPluginLoadingActivity extends Activity {

	/** The respCode answered instead of 0002; tests only. */
	public static String testRespCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String code = testRespCode != null ? testRespCode : "0002";
		Intent end = new Intent("com.sxh.payeco.payend");
		end.setPackage(getPackageName());
		end.putExtra("upPay.Rsp", "<upPay><respCode>" + code + "</respCode></upPay>");
		sendBroadcast(end);
		finish();
	}
}
