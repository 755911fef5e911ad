/*
 * Handler callback for the hall fragment's handler. A message with what 1 rebuilds the tab pager
 * at the tab index carried in arg1. Returning false lets the Handler's own handleMessage run as
 * well.
 */
package com.um.ushow.main.fragment;

import android.os.Handler;
import android.os.Message;

class HallMessageCallback implements Handler.Callback {
    final LiveHallFragment fragment;

    HallMessageCallback(LiveHallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            int index = msg.arg1;
            fragment.setupPager(index);
        }
        return false;
    }
}
