/*
 * Stand-in for the MM billing SDK (a billing service, not rebuilt). init answers "initialised"
 * (100); every order is answered "not paid" (code 401, cancelled). Only a test may set testCode to
 * make an order answer another code.
 */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Purchase {

	/** The billing code answered instead of 401; tests only. */
	public static Integer testCode;

	private static Purchase instance;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, final OnPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitFinish(100);
			}
		});
	}

	/** Orders count units of payCode; the answer comes to the listener. Returns the trade id (none here). */
	public String order(Context context, String payCode, int count, String orderId, boolean showDialog,
			final OnPurchaseListener listener) {
		final int code = testCode != null ? testCode : 401;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingFinish(code);
			}
		});
		return null;
	}
}
