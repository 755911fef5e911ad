package com.um.h5game;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.net.URI;

/**
 * Exposed to pages as "WebSocketFactory": getInstance(url) opens a WebSocket for the page.
 */
public class WebSocketFactory {
    private final WebView webView;

    public WebSocketFactory(WebView webView) {
        this.webView = webView;
    }

    /** The socket (connecting), or null when url is no ws:// or wss:// address. */
    @JavascriptInterface
    public AndroidWebSocket getInstance(String url) {
        try {
            URI uri = new URI(url);
            if (!"ws".equals(uri.getScheme()) && !"wss".equals(uri.getScheme())) {
                return null;
            }
            AndroidWebSocket socket = new AndroidWebSocket(webView, uri);
            // connect returns at once; the page learns of success through the open event.
            socket.instance.connect();
            return socket;
        } catch (Exception e) {
            // Malformed URLs and failures to start connecting both give null.
            return null;
        }
    }
}
