/*
 * Posted by AnimEndListener after its delay, it replays the box view's animation by calling
 * playAnimation.
 */
package com.um.ushow.room.gift.effect;

class LoopRunnable implements Runnable {
    final AnimEndListener listener;

    LoopRunnable(AnimEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.effect.playAnimation();
    }
}
