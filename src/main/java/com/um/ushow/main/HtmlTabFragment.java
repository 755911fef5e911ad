/*
 * Tab page that shows the URL passed in the fragment arguments under KEY_URL in a pull-to-refresh
 * H5WebView. onCreateView builds the view, replacing any earlier web view, and wires the progress
 * and game callbacks and the retry button. It shows the share strip only when a share helper was
 * set beforehand. lazyLoad loads the URL with the common parameters appended, once per created
 * view, and setUserVisibleHint routes key events to this tab's listener while it is visible.
 */
package com.um.ushow.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.um.h5game.H5WebView;
import com.um.ushow.base.BaseTabFragment;
import com.um.ushow.main.pulltorefresh.webview.PullToRefreshWebView;
import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

@SuppressLint("SetJavaScriptEnabled")
public class HtmlTabFragment extends BaseTabFragment implements View.OnClickListener {
	H5WebView webView;
	PullToRefreshWebView webViewContainer;
	private String url;
	/**
	 * Reset to true by each onCreateView and cleared when lazyLoad loads, so a recreated view
	 * loads the page again even after the first load.
	 */
	private boolean needsLoad;
	
	ProgressBar progressBar;
	
	private View failedView;
	private LinearLayout shareLayout;

	// 用于控制分享的按钮
	private TabsListener shareHelper = null;

	private void initWebView() {
		webView.getSettings();
		
			webView.setWebChromeClient(new WebProgressClient(this));
		webView.setListener(new WebGameCallback(this));
	}

	/**
	 * On failure the web container becomes INVISIBLE, keeping its layout space, while the failure
	 * view is removed with GONE when it is not needed.
	 */
	void showLoadFailed(boolean show) {
		if (show) {
			webViewContainer.setVisibility(View.INVISIBLE);
			failedView.setVisibility(View.VISIBLE);
		} else {
			webViewContainer.setVisibility(View.VISIBLE);
			failedView.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		needsLoad = true;
		url = getArguments().getString("KEY_URL");
		View view = inflater.inflate(R.layout.fragment_webview, null);
		// A web view left from an earlier onCreateView is stopped and destroyed before the new one
		// replaces it.
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
		webViewContainer = (PullToRefreshWebView) view.findViewById(R.id.webview_link);
		webView = (H5WebView) webViewContainer.getRefreshableView();
		webView.setBackgroundColor(getActivity().getResources()
				.getColor(R.color.view_bg_color2));
		initWebView();

		failedView = view.findViewById(R.id.load_failed);
		((TextView) failedView.findViewById(R.id.failed_txt))
				.setText(getString(R.string.is_server_busy));
		failedView.findViewById(R.id.cation_retry).setOnClickListener(this);
		progressBar = (ProgressBar) view.findViewById(R.id.webview_progress_bar);
		
		
		// setShareHelper must be called before the view is created; a later call does not show the
		// share strip, because attachView runs only here.
		if(shareHelper != null){//判断分享展示是否可见
			View ll = view.findViewById(R.id.id_top_scrollView);
			ll.setVisibility(View.VISIBLE);
			shareLayout = (LinearLayout)view.findViewById(R.id.id_top_share_parent);
			shareHelper.attachView(shareLayout,ll);
		}else{
			view.findViewById(R.id.id_top_scrollView).setVisibility(View.GONE);
		}
		
		return view;
	}

	@Override
	public void lazyLoad() {
		
		// With no view yet nothing is loaded and needsLoad stays true. On the first call loaded is
		// set and the page loads; later calls load only if onCreateView has since reset needsLoad,
		// for example after the view was destroyed and rebuilt.
		if (webView != null) {
			if (this.loaded) {
				if (needsLoad) {
					needsLoad = false;
					webView.loadUrl(AppUtil.appendCommonParams(url));
				}
			} else {
				this.loaded = true;
				needsLoad = false;
				webView.loadUrl(AppUtil.appendCommonParams(url));
			}

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public void setShareHelper(TabsListener shareHelper) {
		this.shareHelper = shareHelper;
	}


	/**
	 * One listener per fragment, installed on UShow.instance while this tab is visible and
	 * replaced by null when it is hidden.
	 */
	HallMainCallback keyListener = new WebKeyListener(this );
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser == true) {
			UShow.instance.setKeyListener(keyListener);
			
		}  else {
			UShow.instance.setKeyListener((HallMainCallback)null);
		}

	}

	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cation_retry:
			// Retry restores the web container before reloading the current page.
			showLoadFailed(false);
			webView.reload();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		// The view is destroyed and nulled so that lazyLoad skips loading until a new view exists.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		super.onDestroyView();
	}

}
