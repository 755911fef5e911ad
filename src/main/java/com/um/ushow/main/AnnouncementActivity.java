/*
 * Shows a web page in a pull-to-refresh H5WebView, with the URL and title passed in as intent
 * extras by the two static starters. onCreate reads the extras and may force landscape. It then
 * sets up zoom, JavaScript and caching, attaches the chrome and callback helpers, and loads the
 * URL with common parameters appended. Finally it wires the back and close buttons and can hide
 * the title bar. The back key walks the WebView history before the activity handles it, and
 * onDestroy destroys the WebView.
 */
package com.um.ushow.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.um.h5game.H5WebView;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.main.pulltorefresh.webview.PullToRefreshWebView;
import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

@SuppressLint("SetJavaScriptEnabled")
public class AnnouncementActivity extends BaseActivity {

	private String url;
	String title;
	TextView titleView;
	protected H5WebView webView;
	protected PullToRefreshWebView refreshWebView;
	ProgressBar progressBar;
	private ImageButton backButton;

	/**
	 * Puts no Orient or ShowTitle extras, so onCreate falls back to 0 and 1: orientation is not
	 * forced and the title bar stays visible.
	 */
	public static void start(Context context, String url, String title) {
		Intent startIntent = new Intent(context, AnnouncementActivity.class);
		startIntent.putExtra("AnnURL", url);
		startIntent.putExtra("Title", title);
		context.startActivity(startIntent);
	}

	/**
	 * Only orient 1 forces landscape, and only showtitle 0 hides the title bar and disables
	 * pull-to-refresh; any other values keep the defaults.
	 */
	public static void startWithOptions(Context context, String purl, String title, int orient, int showtitle) {
		Intent startIntent = new Intent(context, AnnouncementActivity.class);
		startIntent.putExtra("AnnURL", purl);
		startIntent.putExtra("Title", title);
		startIntent.putExtra("Orient", orient);
		startIntent.putExtra("ShowTitle", showtitle);
		context.startActivity(startIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announ);

		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		// url is required, because it is dereferenced by the equals check and by loadUrl below.
		url = data.getString("AnnURL");
		title = data.getString("Title");

		int orient = data.getInt("Orient", 0);
		if (orient == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		titleView = (TextView) findViewById(R.id.title);
		if (title != null) {
			titleView.setText(title);
		} else {
			titleView.setText("");
		}
		progressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);
		refreshWebView = (PullToRefreshWebView) findViewById(R.id.websize_link);
		webView = (H5WebView) refreshWebView.getRefreshableView();
		WebSettings settings = webView.getSettings();
		// This one help page bypasses the WebView cache, so it is fetched fresh on every open.
		if (url.equals("http://www.site.example/help/help.html")) {
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setJavaScriptEnabled(true);
		AnnouncementChromeClient chrome = new AnnouncementChromeClient(this);

		webView.setWebChromeClient(chrome);

		AnnouncementWebCallback webCallback = new AnnouncementWebCallback(this);
		webView.setListener(webCallback);

		// The URL is passed through AppUtil.appendCommonParams before loading, so the page
		// receives the shared parameters along with the original query.
		webView.loadUrl(AppUtil.appendCommonParams(url));

		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new AnnouncementBackListener(this));
		ImageButton closeBtn = (ImageButton) findViewById(R.id.right_btn);
		closeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_title_bar_close));
		closeBtn.setVisibility(View.VISIBLE);
		closeBtn.setOnClickListener(new AnnouncementCloseListener(this));

		int showTitle = data.getInt("ShowTitle", 1);
		// Hiding the bar also turns off pull-to-refresh, leaving the page without any in-app
		// chrome.
		if (showTitle == 0) {
			View titleBar = findViewById(R.id.ann_title_bar);
			titleBar.setVisibility(View.GONE);
			refreshWebView.setPullToRefreshEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed and the field nulled before super.onDestroy runs.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back moves through the WebView history first. Only when there is no page to go back to
		// does the default key handling run, which ends the activity. The true returned on the
		// history path consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() == true) {
			webView.goBack();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
