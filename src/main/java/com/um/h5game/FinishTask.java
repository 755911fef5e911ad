/*
 * Runnable posted when the page calls finish(); on the handler's thread it tells the listener, if
 * any, to close.
 */
package com.um.h5game;

class FinishTask implements Runnable {
    final H5WebView.H5AndroidInterface androidInterface;

    FinishTask(H5WebView.H5AndroidInterface androidInterface) {
        this.androidInterface = androidInterface;
    }

    public void run() {
        if (androidInterface.webView.listener != null) {
            androidInterface.webView.listener.onFinish();
        }
    }
}
