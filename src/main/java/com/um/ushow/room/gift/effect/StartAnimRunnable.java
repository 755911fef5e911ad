/*
 * Runs 300 ms after the first animation ends: it turns the light on, replaces closedBox with
 * openBox and starts the fade animator.
 */
package com.um.ushow.room.gift.effect;

class StartAnimRunnable implements Runnable {
    final AnimStartListener listener;

    StartAnimRunnable(AnimStartListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.effect.lightShown = true;
        listener.effect.closedBox = listener.effect.openBox;
        listener.effect.fadeAnimator.start();
    }
}
