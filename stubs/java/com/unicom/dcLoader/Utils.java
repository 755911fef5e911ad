/*
 * Stand-in for the Unicom Wo billing SDK (a billing service, not rebuilt), under the member names
 * the app's code uses. Every payment is answered "failed" (resultcode 2). Only a test may set
 * testResultCode to make it answer another code.
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Utils {

	public enum VacMode {
		single
	}

	/** The resultcode answered instead of 2; tests only. */
	public static Integer testResultCode;

	private static Utils instance;

	/** The SDK object. */
	public static Utils a() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	/** Initialises the SDK for the app and merchant. */
	public void a(Context context, String appId, String cpCode, String cpId, String company, String phone,
			String appName, c listener) {
	}

	/** Releases the SDK. */
	public void a(Context context) {
	}

	/** Payment options (show dialogs, ...). */
	public void a(Context context, boolean showResult, boolean other, String extra) {
	}

	/** Pays money for the order; the answer comes to listener. */
	public void a(Context context, String payCode, String vacCode, String customCode, String props, int money,
			final String orderId, VacMode mode, final c listener) {
		final int code = testResultCode != null ? testResultCode : 2;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.a(orderId, code, 0, code == 1 ? "" : "stand-in: not paid");
			}
		});
	}
}
