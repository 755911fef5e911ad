/*
 * Tab page that shows a server-configured hot-song web page above a search box. Both a typed
 * search and a search link in the page start SearchMusicActivity for a result. That request
 * carries the key, the host activity's secsing_data extra, flag 1 and jumpType. The web view is
 * set up in onActivityCreated, after onAttach has captured the activity and onCreateView has built
 * the view. Download-complete broadcasts are received from onCreate until onDestroy, which also
 * destroys the web view.
 */
package com.um.ushow.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class HotSongFragment extends Fragment implements View.OnClickListener {
	private ImageButton searchButton;
	private EditText searchEdit;
	private WebView webView;
	/**
	 * Set in onAttach and used for toasts, receiver registration and intents; it is still null
	 * before the fragment is attached.
	 */
	Activity activity;
	/**
	 * Created with the fragment; the same instance must be handed to unregisterReceiver as was
	 * registered.
	 */
	BroadcastReceiver receiver = new DownloadToastReceiver(this);
	/** Passed to SearchMusicActivity: 1 sings a picked song instead of downloading it. */
	protected int jumpType = 0;

	/** The hot-song page of the server config. */
	protected String getPageUrl() {
		// A null or empty value makes initWebView load nothing.
		return UShowApp.getInstance().getGiftState().getGlobalConfig().searchDefault;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings settings = webView.getSettings();
		UShowHelper.enableWebCache(this.activity, settings);
		webView.setWebChromeClient(new WebChromeClient());
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		// This client intercepts ushow_jump:search links from the page and turns them into
		// searches.
		webView.setWebViewClient(new HotSongWebViewClient(this));
		String hotMusicUrl = getPageUrl();
		// With no configured URL the web view stays blank rather than loading an empty address.
		if (!TextUtils.isEmpty(hotMusicUrl)) {
			webView.loadUrl(AppUtil.appendCommonParams(hotMusicUrl));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hot_song, container,
				false);
		searchButton = (ImageButton) view.findViewById(R.id.btnSearch);
		searchEdit = (EditText) view.findViewById(R.id.editSearch);
		webView = (WebView) view.findViewById(R.id.webView);
		searchButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.um.ushow.DOWNLOAD_COMPLETE");
		// Works because the fragment lifecycle calls onAttach before onCreate, so activity is
		// already set.
		this.activity.registerReceiver(receiver, filter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWebView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			String searchKey = searchEdit.getText().toString().trim();
			// The input is trimmed, so a key made only of spaces is rejected with a hint toast.
			if (TextUtils.isEmpty(searchKey)) {
				Toast.makeText(this.activity, R.string.toast_search_tips,
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent Json2XmlIntent = new Intent(activity,
					SearchMusicActivity.class);
			// The cast picks the Parcelable overload of putExtra, forwarding the host's
			// secsing_data extra as is.
			Json2XmlIntent.putExtra("secsing_data", (Parcelable) activity.getIntent()
					.getParcelableExtra("secsing_data"));
			Json2XmlIntent.putExtra("searchKey", searchKey);
			Json2XmlIntent.putExtra("flag", 1);
			Json2XmlIntent.putExtra("jump_type", jumpType);
			// Started from the fragment with request code 1, so the result is delivered back
			// through this fragment.
			startActivityForResult(Json2XmlIntent, 1);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The web view is stopped and detached before destroy, and the field is nulled so a second
		// teardown skips it.
		if (webView != null) {
			webView.stopLoading();
			webView.setVisibility(View.GONE);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		this.activity.unregisterReceiver(receiver);
	}

}
