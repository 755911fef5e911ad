package com.um.payment.mmpay;

import android.os.Message;

import mm.purchasesdk.OnPurchaseListener;

/**
 * Passes the MM billing SDK's answers to the screen as messages: 10000 = initialised (arg1 the
 * code, 100 = ready), 10001 = an order ended (arg1 the code, 102 or 104 = paid).
 */
public class PurchaseListener implements OnPurchaseListener {
	/**
	 * Messages are handled on this handler's thread, so the screen reacts there.
	 */
	private final MessageHandler handler;

	public PurchaseListener(MessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onInitFinish(int code) {
		// arg1 carries the init code; 100 means ready.
		handler.sendMessage(Message.obtain(handler, 10000, code, 0));
	}

	@Override
	public void onBillingFinish(int code) {
		// arg1 carries the billing code; 102 or 104 mean paid.
		handler.sendMessage(Message.obtain(handler, 10001, code, 0));
	}
}
