/*
 * Tells the page that a socket connection opened by loading a trigger url built from an "open"
 * event with the instance's string form; it logs this when debug is on and ignores failures.
 */
package com.um.h5game;

import android.util.Log;

import org.java_websocket.WebSocketImpl;

class OpenTask implements Runnable {
    final AndroidWebSocket socket;

    OpenTask(AndroidWebSocket connectedInstance) {
        socket = connectedInstance;
    }

    public void run() {
        try {
            String url = socket.makeTrigger(EventFormatter.format("open", socket.instance.toString()));
            if (WebSocketImpl.DEBUG) {
                Log.i("websocket", "onOpen url=" + url);
            }
            socket.mView.loadUrl(url);
        } catch (Exception localException) {
        }
    }
}
