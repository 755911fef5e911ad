/*
 * Runnable posted to the view's handler when the page calls click(0); it forwards the click to the
 * listener if one is set.
 */
package com.um.h5game;

class ClickTask implements Runnable {
    final H5WebView.H5AndroidInterface androidInterface;

    ClickTask(H5WebView.H5AndroidInterface androidInterface) {
        this.androidInterface = androidInterface;
    }

    public void run() {
        if (androidInterface.webView.listener != null) {
            androidInterface.webView.listener.onClick();
        }
    }
}
