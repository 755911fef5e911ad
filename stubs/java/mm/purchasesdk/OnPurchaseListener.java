/*
 * Stand-in for the MM billing SDK's listener (a billing service, not rebuilt): the two answers the
 * app's PurchaseListener takes.
 */
package mm.purchasesdk;

public interface OnPurchaseListener {

	/** The SDK is ready: code 100 = initialised. */
	void onInitFinish(int code);

	/** The end of an order: 102 or 104 = paid, anything else = not paid. */
	void onBillingFinish(int code);
}
