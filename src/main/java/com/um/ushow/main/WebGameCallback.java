package com.um.ushow.main;

import android.view.View;

import com.um.h5game.H5WebViewListener;
import com.um.ushow.util.UShowHelper;

class WebGameCallback implements H5WebViewListener {

    final HtmlTabFragment activity;

    WebGameCallback(HtmlTabFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onPageLoaded(boolean loaded) {
        if (activity.webViewContainer != null) {
            activity.webViewContainer.onRefreshComplete();
        }
        // The progress bar hides whether or not loading succeeded. The failure view appears only
        // when loaded is false.
        activity.progressBar.setVisibility(View.GONE);
        if (!loaded) {
            activity.showLoadFailed(true);
        }
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        return UShowHelper.openUrl(activity.getActivity(), url, null);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onClick() {

    }

    @Override
    public void onJump(String arg0) {

    }

}
