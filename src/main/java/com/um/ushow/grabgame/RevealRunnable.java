/*
 * Makes a view visible and starts the given animation on it; GrabActivity posts it 100 ms after
 * creation for the start icon.
 */
package com.um.ushow.grabgame;

import android.view.View;
import android.view.animation.Animation;

class RevealRunnable implements Runnable {
    final GrabActivity activity;
    private final View view;
    private final Animation animation;

    RevealRunnable(GrabActivity activity, View v, Animation anim) {
        this.activity = activity;
        view = v;
        animation = anim;
    }

    @Override
    public void run() {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }
}
