package com.um.ushow.main;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressClient extends WebChromeClient {

    final HtmlTabFragment activity;

    WebProgressClient(HtmlTabFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.progressBar.setProgress(newProgress);
        // The bar hides only at exactly 100. Any lower value, including 0, shows it again.
        if (newProgress == Integer.valueOf(100).intValue()) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
