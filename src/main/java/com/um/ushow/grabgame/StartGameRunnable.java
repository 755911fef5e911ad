/*
 * Starts the game in GrabActivity; FadeInRunnable posts it 500 ms after the fade begins.
 */
package com.um.ushow.grabgame;

class StartGameRunnable implements Runnable {
    final GrabActivity activity;

    StartGameRunnable(GrabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showGame();
    }
}
