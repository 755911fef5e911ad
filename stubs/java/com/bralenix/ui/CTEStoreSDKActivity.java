/*
 * Stand-in for the 189 (China Telecom) store SDK's payment screen (a billing service, not rebuilt):
 * it finishes at once and gives back resultCode 2 (not paid) in the result bundle. Only a test may
 * set testResultCode (0 or 1 = paid) to make it answer otherwise.
 */
package com.bralenix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CTEStoreSDKActivity extends Activity {

	/** The resultCode given back instead of 2; tests only. */
	public static Integer testResultCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("resultCode", testResultCode != null ? testResultCode : 2);
		setResult(RESULT_OK, data);
		finish();
	}
}
