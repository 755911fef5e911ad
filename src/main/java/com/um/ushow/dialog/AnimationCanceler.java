/*
 * Runnable posted after an animation's expected end that cancels the animation if it is still
 * running.
 */
package com.um.ushow.dialog;

import android.view.animation.Animation;

 class AnimationCanceler implements Runnable {
    final SofaDialog owner;
    private final Animation animation;

    AnimationCanceler(SofaDialog owner, Animation anim) {
        this.owner = owner;
        animation = anim;
    }

    @Override
    public void run() {
        if (!animation.hasEnded()) {
            animation.cancel();
        }
    }
}
