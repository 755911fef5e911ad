/*
 * Logs each page event and passes load results and url overrides to the H5WebView's listener.
 */
package com.um.h5game;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.um.ushow.util.LogUtil;
import com.um.ushow.util.UShowHelper;

class H5WebViewClient extends WebViewClient {

    /**
     * The typed view the client was created for; callbacks use it, rather than the view argument,
     * to reach the listener.
     */
    final H5WebView webView;

    H5WebViewClient(H5WebView h5WebView) {
        webView = h5WebView;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        LogUtil.log("CustomWebView", "onLoadResource " + url);
    }

    /**
     * Reports success to the listener each time a page finishes.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtil.log("CustomWebView", "onPageFinished " + url);
        if (webView.listener != null) {
            webView.listener.onPageLoaded(true);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogUtil.log("CustomWebView", "onPageStarted " + url);
    }

    /**
     * Returns true, so the WebView does not load the url, when handleJumpUrl handles it or the
     * listener claims it; the listener is asked only if the helper declines.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.log("CustomWebView", "shouldOverrideUrlLoading " + url);
        return UShowHelper.handleJumpUrl(webView.getContext(), url, -1L)
                || (webView.listener != null && webView.listener.shouldOverrideUrl(url));
    }

    /**
     * Reports a failed load to the listener after logging the failing url.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.log("CustomWebView", "onReceivedError " + failingUrl);

        if (webView.listener != null) {
            webView.listener.onPageLoaded(false);
        }
    }
}
