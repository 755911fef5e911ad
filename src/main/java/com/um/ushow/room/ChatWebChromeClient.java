/*
 * Web chrome client for a chat message processer. Page-load progress is ignored, and only the
 * first constructor argument is kept.
 */
package com.um.ushow.room;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ChatWebChromeClient extends WebChromeClient
{
    final ChatMsgProcesser processer;

    public ChatWebChromeClient(ChatMsgProcesser pserves, ChatMsgProcesser processer2)
    {
        this.processer = pserves;
    }

    @Override
    public void onProgressChanged(WebView view, int progress)
    {
    }
};
