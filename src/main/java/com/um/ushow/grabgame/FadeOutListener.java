/*
 * Listener for the ready view's alpha animation. When the animation ends, the ready view goes GONE
 * so it takes no space or touches; start and repeat do nothing.
 */
package com.um.ushow.grabgame;

import android.view.View;
import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener {
    final FadeInRunnable fadeIn;

    FadeOutListener(FadeInRunnable r) {
        fadeIn = r;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fadeIn.activity.readyView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
