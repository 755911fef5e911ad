/*
 * Mirrors the page load progress and title of an AnnouncementActivity's web view into that
 * activity's progress bar and title view.
 */
package com.um.ushow.main;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AnnouncementChromeClient extends WebChromeClient {
	final AnnouncementActivity activity;

	AnnouncementChromeClient(AnnouncementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// At 100 the bar is hidden; any lower value updates and reveals it, so a new load after
		// completion shows the bar again.
		if (newProgress == 100) {
			activity.progressBar.setVisibility(View.GONE);
		} else {
			activity.progressBar.setProgress(newProgress);
			activity.progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// A page title is used only when it is non-empty and the activity's own title is empty, so
		// a title already set on the activity wins.
		if(!TextUtils.isEmpty(title) && TextUtils.isEmpty(activity.title)) {
			activity.titleView.setText(title);
		}
	}
}
