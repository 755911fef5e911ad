package com.um.ushow.main;

import android.view.KeyEvent;

class WebKeyListener implements HallMainCallback {

    final HtmlTabFragment activity;

    WebKeyListener(HtmlTabFragment activity) {
        this.activity = activity;
    }

    /**
     * Returns false in every case, so key events are never consumed here.
     */
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (activity.webView == null) {
            return false;
        }

        return false;
    }
}
