/*
 * Stand-in for the Mo9 (Mokredit) payment SDK's screen (a billing service, not rebuilt): it
 * finishes at once with result code 11 (not paid; 10 would be paid). Only a test may set
 * testResultCode to make it answer otherwise.
 */
package com.mokredit.payment;

import android.app.Activity;
import android.os.Bundle;

public class MktPayment extends Activity {

	/** The result code given back instead of 11; tests only. */
	public static Integer testResultCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(testResultCode != null ? testResultCode : 11);
		finish();
	}
}
