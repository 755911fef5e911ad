package com.um.ushow.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.httppacket.GlobalConfigParser;
import com.um.ushow.main.pulltorefresh.webview.PullToRefreshWebView;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.net.URLEncoder;

/**
 * The store: the mall page the global config names (coinmall for coins, mdoumall for beans),
 * opened on the VIP (type 1) or car (type 2) shelf, optionally buying for another user (agent).
 * The page sells; the server checks the balance. App links in it (charge ...) go through
 * UShowHelper.
 */
public class StoreActivity extends BaseActivity {
	WebView webView;
	private PullToRefreshWebView refreshWebView;
	private ProgressBar progressBar;

	/** mall: 1 coins, 2 beans; agentId -1 buys for oneself. */
	public static void start(Context context, int type, int agentId, String agentName, int mall) {
		Intent intent = new Intent(context, StoreActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("agentid", agentId);
		intent.putExtra("agentname", agentName);
		intent.putExtra("mall", mall);
		context.startActivity(intent);
	}

	/** The page to open, or null when the config names no mall. */
	static String mallUrl(Intent intent) {
		GlobalConfigParser config = UShowApp.getInstance().getGiftState().getGlobalConfig();
		// Without a config this gives null. Mall 2 picks beans; any other value (default 1) picks
		// coins.
		String url = config == null ? null : intent.getIntExtra("mall", 1) == 2 ? config.mdoumMall : config.coinMall;
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		url = AppUtil.appendParam(url, "uid=" + UShowApp.getInstance().getUid());
		url = AppUtil.appendParam(url, "type=" + intent.getIntExtra("type", 1));
		int agentId = intent.getIntExtra("agentid", -1);
		// Only a positive id buys for someone else; -1 and 0 buy for oneself.
		if (agentId > 0) {
			String name = intent.getStringExtra("agentname");
			// The name is URL-encoded, and a null name goes out empty. Both parameters share one
			// appendParam call.
			url = AppUtil.appendParam(url, "agentid=" + agentId + "&agentname=" + URLEncoder.encode(name == null ? "" : name));
		}
		return AppUtil.appendCommonParams(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announ);
		initViews();
		titleView.setText(R.string.store_title);
		progressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);
		refreshWebView = (PullToRefreshWebView) findViewById(R.id.websize_link);
		webView = refreshWebView.getRefreshableView();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// This also ends a pull's refresh; the header stays hidden when none runs.
				progressBar.setVisibility(View.GONE);
				refreshWebView.onRefreshComplete();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// true means UShowHelper handled the link in the app; false lets the WebView load
				// it.
				return UShowHelper.handleJumpUrl(StoreActivity.this, url, -1L);
			}
		});
		String url = mallUrl(getIntent());
		// With no mall page, a toast shows and the screen closes before anything loads.
		if (url == null) {
			UShowHelper.showToast(getString(R.string.is_server_busy), 2000);
			finish();
			return;
		}
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
