/*
 * Runnable posted by showLoading. It stamps the request time and, unless a tab request is already
 * in flight, sends one with the saved default-tab id and count. The new request's id is kept in
 * requestId.
 */
package com.um.ushow.main.fragment;

import android.os.SystemClock;

import com.um.ushow.UShowApp;

class TabInfoLoader implements Runnable {
    final LiveHallFragment fragment;

    TabInfoLoader(LiveHallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.lastRequestTime = SystemClock.elapsedRealtime();
        int[] data = fragment.readTabPref();
        if (fragment.requestId == -1) {
            fragment.requestId = UShowApp.getInstance().getRequestManager().requestIndexTabs(fragment, 2, data[0], data[1], fragment.sourceType);
        }
    }
}
