/*
 * Forwards page load progress to the search activity as message code 0, the code
 * SearchMusicHandler treats as progress. It also shows the page title in the header.
 */
package com.um.ushow.music;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.um.ushow.util.LogUtil;
import com.ys.youshow.R;

class SearchMusicChromeClient extends WebChromeClient {
	
	final SearchMusicActivity activity;
	
	SearchMusicChromeClient(SearchMusicActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		LogUtil.log("SearchMusicActivity", "onProgressChanged");
		LogUtil.log("SearchMusicActivity", newProgress+"");
		activity.postMessage(0, newProgress);
		super.onProgressChanged(view, newProgress);
	}
	
	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if (!TextUtils.isEmpty(title)) {
			// A non-empty title replaces the header text only while the search layout is not
			// visible.
			if(activity.findViewById(R.id.search_layout).getVisibility()!=View.VISIBLE){
				activity.titleText.setText(title);
			}
		}
	}

}
