/*
 * Web view client for SignActivity that clears the loading state when a page finishes or fails,
 * and hands link navigation to UShowHelper.
 */
package com.um.ushow.main;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.um.ushow.util.UShowHelper;

class SignWebViewClient extends WebViewClient {
	final SignActivity activity;
	
	SignWebViewClient(SignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.switchLoadingState(false);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.switchLoadingState(false);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A jump URL handled in the app consumes the navigation; otherwise the result of openUrl
		// decides, and false lets the web view load the URL itself.
		if (UShowHelper.handleJumpUrl(activity, url, -1L)) {
			return true;
		}
		return UShowHelper.openUrl(activity, url, null);
	}
}
