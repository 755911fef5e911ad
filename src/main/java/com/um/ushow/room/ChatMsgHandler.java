/*
 * Handler for web-view requests. Message code 1 with a non-empty String payload loads that string
 * as a URL in the web view of the second processer given to the constructor. Every other code or
 * payload is ignored.
 */
package com.um.ushow.room;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class ChatMsgHandler extends Handler
{
    final ChatMsgProcesser outerProcesser;

    ChatMsgProcesser       processer;

    public ChatMsgHandler(ChatMsgProcesser outer, ChatMsgProcesser processer)
    {
        this.outerProcesser = outer;
        this.processer = processer;
    }

    /**
     * Because dispatchMessage itself is overridden, messages sent here never reach handleMessage
     * or a posted Runnable.
     */
    @Override
    public void dispatchMessage(Message message)
    {
        switch (message.what)
        {
            case 1:
            {
                if (message.obj != null && message.obj instanceof String)
                {
                    String url = (String) message.obj;
                    if (!TextUtils.isEmpty(url))
                    {
                        processer.getWebView().loadUrl(url);
                    }
                }
                break;
            }
            default:
            {
                break;
            }
        }
    }
};
