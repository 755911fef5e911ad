/*
 * WebView client for PayPalWebView that reports each finished page load to its callback, when one
 * is set.
 */
package com.um.ushow.pay;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PayPalWebViewClient extends WebViewClient {
	final PayPalWebView webView;
	PayPalWebViewClient(PayPalWebView webView){
		this.webView = webView;
	}

    @Override
    public void onPageFinished(WebView view, String url) {
    	super.onPageFinished(view, url);
    	if(webView.callback != null){
        	webView.callback.onPageLoaded();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	// Loading the URL here and returning true keeps every navigation inside this WebView
    	// rather than handing it to another app.
    	view.loadUrl(url);
        return true;
    }
}
