/*
 * Search screen that shows results in a web view. It loads the singerurl extra if one is given,
 * and otherwise fills a search URL template with the key, choosing the template by jump_type. It
 * keeps a static reference for getInstance and starts the download service if it is not running.
 * On destroy it stops that service when no download tasks remain. postMessage sends work to
 * SearchMusicHandler on the main thread.
 */
package com.um.ushow.music;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.io.File;

/**
 * 搜索音乐
 */
public class SearchMusicActivity extends BaseActivity {
	private ImageButton backButton;
	TextView titleText;
	private ImageButton searchButton;
	private EditText searchEdit;
	private WebView webView;
	ProgressBar progressBar;
	UShowApp app;
	/**
	 * Built while the activity is constructed on the main thread, so its callback runs there.
	 */
	Handler handler = new Handler(new SearchMusicHandler(this));
	private String singerUrl;
	private String searchTitle;

	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	private static SearchMusicActivity instance;
	int jumpType;
	
	void postMessage(int msgId, int value) {
		// The value travels boxed in msg.obj, not in arg1.
		handler.obtainMessage(msgId, Integer.valueOf(value)).sendToTarget();
	}

	public static SearchMusicActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_music);
		jumpType = this.getIntent().getIntExtra("jump_type", 0);
		singerUrl = getIntent().getStringExtra("singerurl");
		searchTitle = getIntent().getStringExtra("title");
		
		// A singer page replaces searching, so the search bar is hidden.
		if(!TextUtils.isEmpty(singerUrl)){
			findViewById(R.id.search_layout).setVisibility(View.GONE);
		}

		backButton = (ImageButton) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		
		if(!TextUtils.isEmpty(searchTitle)){
			titleText.setText(searchTitle);
		}else{
			titleText.setText(getResources().getString(R.string.text_search));
		}
		
		backButton.setOnClickListener(this);
		searchButton = (ImageButton) findViewById(R.id.btnSearch);
		searchEdit = (EditText) findViewById(R.id.editSearch);
		searchButton.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);
		instance = this;

		app = UShowApp.getInstance();
		if (app.getDownloadService() == null) {
			app.startDownloadService();
		}
		initWebView();

	}

	final boolean isFileExists(String szTargetPathFile) {
		if (TextUtils.isEmpty(szTargetPathFile))
			return false;
		File file = new File(szTargetPathFile);
		return file.exists();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings settings = webView.getSettings();
		UShowHelper.enableWebCache(this, settings);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new SearchMusicChromeClient(this));
		webView.setWebViewClient(new SearchMusicWebClient(this));
		// With no typed key, the first load uses the intent's searchKey extra.
		loadSearchUrl(null);

	}

	private void loadSearchUrl(String searchkey) {
		// singerurl wins over any search key, including one passed in from a click.
		if (!TextUtils.isEmpty(singerUrl)) {
			webView.loadUrl(AppUtil.appendCommonParams(singerUrl));
			return ;
		}
		Bundle bundle = this.getIntent().getExtras();
		
		// With no extras at all nothing loads, even for a typed key.
		if (bundle != null) {
			String searchKey;
			if (TextUtils.isEmpty(searchkey)) {
				searchKey = bundle.getString("searchKey");
				// A launch without a searchKey extra leaves the page blank until the user
				// searches.
				if (TextUtils.isEmpty(searchKey)) {
					return;
				}
				searchEdit.setText(searchKey);
				searchEdit.setSelection(searchKey.length());
			} else {
				searchKey = searchkey;
			}
			String searchUrl = "";
			// jump_type 0 uses the global searchUrl1 template; any other value uses
			// getSecSingConfig's searchResult template.
			if (jumpType == 0) {
				searchUrl = UShowApp.getInstance().getGiftState().getGlobalConfig().searchUrl1;
			} else {
				searchUrl = UShowApp.getInstance().getGiftState().getSecSingConfig().searchResult;
			}
			if (!TextUtils.isEmpty(searchUrl)) {
				// Every %s is replaced by the raw key. For example, template q=%s with key love
				// songs gives q=love songs, unencoded.
				String jumpUrl = searchUrl.replace("%s", searchKey);
				webView.loadUrl(AppUtil.appendCommonParams(jumpUrl));
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			String searchKey = searchEdit.getText().toString().trim();
			if (TextUtils.isEmpty(searchKey)) {
				Toast.makeText(this, R.string.toast_search_tips,
						Toast.LENGTH_SHORT).show();
				return;
			}
			loadSearchUrl(searchKey);
			break;
		case R.id.back:
			finish();
			break;
			
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.stopLoading();
			webView.setVisibility(View.GONE);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}

		// The service is stopped only when it exists, returns a task map and that map is empty, so
		// running downloads keep it alive.
		if (app.getDownloadService() != null && app.getDownloadService().getDownloadTasks() != null
				&& app.getDownloadService().getDownloadTasks().isEmpty()) {
			app.stopDownloadService();
		}
		// Cleared last so getInstance returns null once this screen is destroyed.
		instance = null;
	}
}
