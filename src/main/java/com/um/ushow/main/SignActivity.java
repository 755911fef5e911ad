package com.um.ushow.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.um.ushow.AppConfig;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.main.pulltorefresh.webview.PullToRefreshWebView;
import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

/**
 * The daily sign-in page of the API server (usersign.php, for the signed-in user). Links in the
 * page go through SignWebViewClient (app jumps, other pages). Leaving it reloads the profile
 * ("beceiver_refresh"), which shows the new sign state.
 */
public class SignActivity extends BaseActivity {
	WebView webView;
	private PullToRefreshWebView refreshWebView;
	private ProgressBar progressBar;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, SignActivity.class));
	}

	/**
	 * The page for the current uid, with AppUtil's common parameters added last.
	 */
	static String signUrl() {
		String url = "http://" + AppConfig.HOST + ":" + AppConfig.PORT + "/api/um/usersign.php";
		url = AppUtil.appendParam(url, "uid=" + UShowApp.getInstance().getUid());
		return AppUtil.appendCommonParams(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announ);
		initViews();
		titleView.setText(R.string.sign_title);
		progressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);
		refreshWebView = (PullToRefreshWebView) findViewById(R.id.websize_link);
		webView = refreshWebView.getRefreshableView();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new SignWebViewClient(this));
		// The progress bar shows until the load ends through switchLoadingState(false).
		switchLoadingState(true);
		webView.loadUrl(signUrl());
	}

	/** The end of a load (finished or failed) also ends a pull's refresh. */
	final void switchLoadingState(boolean loading) {
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		if (!loading) {
			// This is harmless when no pull is running: the header just stays hidden.
			refreshWebView.onRefreshComplete();
		}
	}

	@Override
	protected void onDestroy() {
		// Sent while the screen closes, so RefreshReceiver reloads the profile and it shows the
		// new sign state.
		sendBroadcast(new Intent("beceiver_refresh"));
		webView.destroy();
		super.onDestroy();
	}
}
