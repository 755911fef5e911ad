package com.um.ushow.pay;

/** Java Script callback task.
 */
class JsCallbackTask implements Runnable{
	final PayPalWebView.AndroidInterface owner;
	private final String payload;
	private final int status;
	
	/** Constructor.
	 * @param androidInterface AndroidInterface reference.
	 * @param text Message text.
	 * @param payStatus Pay status.
	 */
	JsCallbackTask(PayPalWebView.AndroidInterface androidInterface, String text, int payStatus){
		this.owner = androidInterface;
		this.payload = text;
		this.status = payStatus;
	}
	
	/**
	 * Forwards the text and status to the web view's callback. When no callback is set, or the page
	 * shown is not one of the payment's own (a site a link led to), the result is dropped.
	 */
	@Override
	public void run() {
		if(owner.webView.callback != null && owner.webView.showsPayPage())
			owner.webView.callback.onPayResult(payload, status);	
	}
}
