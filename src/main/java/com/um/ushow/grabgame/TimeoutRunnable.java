/*
 * Shows the timeout screen unless a matching result broadcast removes it within 10 seconds.
 */
package com.um.ushow.grabgame;

class TimeoutRunnable implements Runnable {
    final GrabActivity activity;

    TimeoutRunnable(GrabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showTimeout();
    }
}
