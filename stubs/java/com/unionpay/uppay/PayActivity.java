/*
 * Stand-in for the UnionPay plugin's payment screen (a billing service, not rebuilt): it finishes at
 * once with pay_result "cancel". Only a test may set testAnswer ("success", "fail", ...).
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	/** The pay_result given back instead of "cancel"; tests only. */
	public static String testAnswer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", testAnswer != null ? testAnswer : "cancel");
		setResult(RESULT_OK, data);
		finish();
	}
}
