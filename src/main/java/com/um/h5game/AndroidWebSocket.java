package com.um.h5game;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * A WebSocket that a page opened through WebSocketFactory. The connection runs here; the page sends
 * Base64 text through send() and gets the socket's events (open, message, close, error) as
 * javascript: URLs (makeTrigger) loaded into its WebView.
 */
public class AndroidWebSocket {
    final WebSocketClient instance;
    final WebView mView;

    AndroidWebSocket(WebView view, URI uri) {
        mView = view;
        // The client calls these on its own thread; each event is posted to the WebView's thread
        // before the page sees it.
        instance = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                mView.post(new OpenTask(AndroidWebSocket.this));
            }

            @Override
            public void onMessage(String message) {
                mView.post(new MessageTask(AndroidWebSocket.this, message));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                trigger("close");
            }

            @Override
            public void onError(Exception ex) {
                trigger("error");
            }
        };
    }

    private void trigger(String event) {
        // The socket's toString is its id, the same value getId gives the page.
        final String url = makeTrigger(EventFormatter.format(event, instance.toString()));
        mView.post(new Runnable() {
            public void run() {
                mView.loadUrl(url);
            }
        });
    }

    String makeTrigger(String event) {
        // event must already be JSON text; it goes unquoted into the script call.
        return "javascript:AndroidWebSocket.trigger(" + event + ");";
    }

    @JavascriptInterface
    public String getId() {
        return instance.toString();
    }

    /** text: the message as Base64 of its bytes. */
    @JavascriptInterface
    public void send(String text) {
        // Each message gets its own thread, so two sends may reach the socket in either order.
        new Thread(new SendTask(this, text)).start();
    }

    @JavascriptInterface
    public void close() {
        instance.close();
    }
}
