/*
 * Web view client that intercepts every URL load and passes the URL to the message processer's
 * listener as text to send.
 */
package com.um.ushow.room;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 链接点击web处理
 * 
 */
class WebLinkClient extends WebViewClient {

    final ChatMsgProcesser processer;

    public WebLinkClient(ChatMsgProcesser parent, ChatMsgProcesser parent2) {
        processer = parent;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (processer.listener != null) {
            processer.listener.onTextSend(url);
        }
        // Returning true stops the web view from loading the URL itself, even when no listener is
        // set.
        return true;
    }
}
