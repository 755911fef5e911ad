/*
 * Delivers one incoming socket message to the page: the text is Base64-encoded without line breaks
 * and passed in a "message" event trigger, which is loaded as a url.
 */
package com.um.h5game;

import android.util.Base64;

class MessageTask implements Runnable {
    final AndroidWebSocket socket;

    private final String message;

    MessageTask(AndroidWebSocket socket, String msg) {
        this.socket = socket;
        message = msg;
    }

    public void run() {
        try {
            // UTF8是安卓字符串默认编码
            String encodeString = Base64.encodeToString(message.getBytes(), Base64.NO_WRAP);
            String url = socket.makeTrigger(EventFormatter.format("message", socket.instance.toString(), encodeString));
            socket.mView.loadUrl(url);
        } catch (Exception localException) {
        }
    }
}
