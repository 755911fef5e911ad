package com.um.ushow.main.pulltorefresh.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.um.h5game.H5WebView;

/** Pull-to-refresh around the app's web view; without a listener a pull reloads the page. */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		return new H5WebView(context);
	}

	@Override
	protected void onRefresh() {
		// The base refresh step runs first, then the page in the web view reloads.
		super.onRefresh();
		getRefreshableView().reload();
	}
}
