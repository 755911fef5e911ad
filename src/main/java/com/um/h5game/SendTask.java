/*
 * Sends page data over the socket: the Base64 string received from the page is decoded back to
 * bytes and passed to instance.send, and failures, including bad Base64, are ignored.
 */
package com.um.h5game;

import android.util.Base64;
import android.util.Log;

import org.java_websocket.WebSocketImpl;

class SendTask implements Runnable {
    final AndroidWebSocket socket;

    private final String encoded;

    SendTask(AndroidWebSocket connectedInstance, String goodMsg) {
        socket = connectedInstance;
        encoded = goodMsg;
    }

    public void run() {
        try {
            if (WebSocketImpl.DEBUG) {
                Log.i("websocket", "_send");
            }
            byte[] msg = Base64.decode(encoded, Base64.NO_WRAP);
            socket.instance.send(msg);
        } catch (Exception localException) {
        }
    }
}
