package com.um.h5game;

import android.util.Log;

import org.java_websocket.b_2;

class OpenTask implements Runnable {
    final AndroidWebSocket socket;

    OpenTask(AndroidWebSocket connectedInstance) {
        socket = connectedInstance;
    }

    public void run() {
        try {
            String url = socket.makeTrigger(EventFormatter.format("open", socket.instance.toString()));
            if (b_2.b) {
                Log.i("websocket", "onOpen url=" + url);
            }
            socket.mView.loadUrl(url);
        } catch (Exception localException) {
        }
    }
}
