package com.um.ushow.main;

import android.view.View;

import com.um.h5game.H5WebViewListener;

class AnnouncementWebCallback implements H5WebViewListener {

    final AnnouncementActivity activity;

    AnnouncementWebCallback(AnnouncementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageLoaded(boolean loaded) {
        if (activity.refreshWebView != null) {
            activity.refreshWebView.onRefreshComplete();
        }
        // The progress bar hides on any load result. Here no failure view is shown when loading
        // fails.
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        return false;
    }

    /**
     * The page's finish signal closes the whole announcement activity.
     */
    @Override
    public void onFinish() {
        activity.finish();
    }

    @Override
    public void onClick() {

    }

    @Override
    public void onJump(String url) {

    }

}
