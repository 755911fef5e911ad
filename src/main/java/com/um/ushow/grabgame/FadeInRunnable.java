/*
 * Plays the alpha animation on the ready view, whose end hides that view. It also queues the game
 * start 500 ms later, whatever the animation's length.
 */
package com.um.ushow.grabgame;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ys.youshow.R;

class FadeInRunnable implements Runnable {
    final GrabActivity activity;

    FadeInRunnable(GrabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.alpha);
        activity.readyView.startAnimation(animation);
        animation.setAnimationListener(new FadeOutListener(this));

        activity.handler.postDelayed(activity.showGameRunnable, 500);
    }
}
