package com.um.h5game;

import com.um.ushow.data.GameInfo;

/**
 * Runs on the UI thread after a game stopped: shows the next item that waited for it.
 */
class StopGameTask implements Runnable {
    final H5GameManager manager;

    StopGameTask(H5GameManager manager) {
        this.manager = manager;
    }

    public void run() {
        // One waiting game is shown per stop; an empty queue shows nothing.
        GameInfo next = (GameInfo) manager.pendingGames.poll();
        if (next != null) {
            manager.addGame(next);
        }
    }
}
