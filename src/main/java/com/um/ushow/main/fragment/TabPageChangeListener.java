package com.um.ushow.main.fragment;

import android.support.v4.view.bk;

/**
 * Only page selection matters here, and it is forwarded to showTab. Scroll and state callbacks are
 * ignored.
 */
class TabPageChangeListener implements bk {
    final LiveHallFragment fragment;

    TabPageChangeListener(LiveHallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(int position) {
        fragment.showTab(position);
    }

    @Override
    public void a(int arg0, float arg1, int arg2) {
    }

    @Override
    public void b(int arg0) {
    }
}
