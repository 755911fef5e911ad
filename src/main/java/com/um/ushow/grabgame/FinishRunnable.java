/*
 * Finishes GrabActivity; each result screen posts it to run five seconds later.
 */
package com.um.ushow.grabgame;

class FinishRunnable implements Runnable {
    final GrabActivity activity;

    FinishRunnable(GrabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
