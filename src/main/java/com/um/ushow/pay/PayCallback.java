package com.um.ushow.pay;

/** PayCallback interface for activity which uses PayPalWebView.
 * 
 */
public interface PayCallback 
{
	/** Called by PayPalWebView when a page has finished loading.
	 */
    public void onPageLoaded();

	/** Called by PayPalWebView with a pay result.
	 * @param text Alert text.
	 * @param payStatus Pay status.
	 */
    public void onPayResult(String text, int payStatus);
}
