/*
 * Callbacks from H5WebView and its client for page loads and url overrides, and for finish, click
 * and jump requests from the page.
 */
package com.um.h5game;

public interface H5WebViewListener {
    /**
     * 页面加载结果
     */
    public void onPageLoaded(boolean result);

    /**
     * 页面跳转
     */
    public boolean shouldOverrideUrl(String url);

    /**
     * js回调的关闭webview
     */
    public void onFinish();

    public void onClick();

    public void onJump(String url);
}
