/*
 * When the animation this listener is attached to ends, it posts a StartAnimRunnable to the box
 * view's handler 300 ms later, which begins the next stage.
 */
package com.um.ushow.room.gift.effect;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class AnimStartListener extends AnimatorListenerAdapter {
    final BoxAnimView effect;

    AnimStartListener(BoxAnimView view) {
        effect = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // start the next stage after a short delay
        effect.handler.postDelayed(new StartAnimRunnable(this), 300);
    }
}
