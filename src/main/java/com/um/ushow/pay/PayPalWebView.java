/*
 * Configures a WebView for the payment page: helper-managed cache, wide viewport, JavaScript on, a
 * script bridge named "android" and PayPalWebViewClient. Page script calls android.finish(data,
 * result), which is posted to this view's Handler as a JsCallbackTask. payPages and showsPayPage
 * let result handling check that the current page is on the pay, return or cancel host.
 */
package com.um.ushow.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.um.ushow.util.UShowHelper;

@SuppressLint("SetJavaScriptEnabled")
public class PayPalWebView extends WebView {
	private Context context;
	Handler handler;
	PayCallback callback;
	/** The payment's own pages (pay, return and cancel): only a page on their hosts may report the result. */
	String[] payPages = {};
	public PayPalWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public PayPalWebView(Context context) {
		super(context);
		initialize(context);
	}
	

	private void initialize(Context context) {
		this.context = context;
		handler = new Handler();
		
		this.setVerticalScrollBarEnabled(false);
		WebSettings webSettings = this.getSettings();
		UShowHelper.enableWebCache(this.context, webSettings);
		this.setWebChromeClient(new WebChromeClient());
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		this.addJavascriptInterface(new AndroidInterface(), "android");
		this.setWebViewClient(new PayPalWebViewClient(this));
	}

	public void setCallback(PayCallback callback) {
		this.callback = callback;
	}

	/** Whether the page shown is on the host of one of the payment's own pages. */
	boolean showsPayPage() {
		// String.valueOf turns a null URL into "null". A URL without a host yields null and
		// matches nothing, and an empty payPages returns false.
		String host = Uri.parse(String.valueOf(getUrl())).getHost();
		for (String page : payPages) {
			if (host != null && page != null && host.equals(Uri.parse(page).getHost())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void destroy() {
		// Once the handler is null, later finish calls from script are dropped.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		// Teardown errors are swallowed so super.destroy always runs.
		try {
			stopLoading();
			removeAllViews();
			if (this.getVisibility() == VISIBLE) {
				this.setVisibility(GONE);
			}
		} catch (Exception e) {
		}
		super.destroy();
	}

	public class AndroidInterface {
		final PayPalWebView webView = PayPalWebView.this;

		/**
		 * Script calls arrive on a bridge thread, so the work is posted to the Handler created
		 * with the view.
		 */
		@JavascriptInterface
		public void finish(String data, int result) {
			if (handler != null) {
				handler.post(new JsCallbackTask(this, data, result));
			}
		}
	}

}
