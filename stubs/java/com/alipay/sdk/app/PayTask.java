/*
 * Stand-in for the Alipay payment SDK's PayTask (a billing service, not rebuilt). It answers every
 * payment "cancelled by the user" (resultStatus 6001). Only a test's own call may set testAnswer
 * to make it give another answer; nothing in the app, the start command or the settings sets it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** The answer pay gives instead of the cancel answer; null (the default) for cancel. Tests only. */
	public static String testAnswer;

	public PayTask(Activity activity) {
	}

	/** Blocks like the SDK and returns the result text: resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo) {
		// orderInfo is ignored here, unlike in Alipay's SDK.
		String answer = testAnswer;
		return answer != null ? answer : "resultStatus={6001};memo={};result={}";
	}
}
