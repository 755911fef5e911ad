package com.um.ushow.room.gift.effect;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * After the last stage, enables sparkles for large box types and restarts the whole sequence, so
 * the effect keeps repeating.
 */
class AnimEndListener extends AnimatorListenerAdapter {
    final BoxAnimView effect;

    AnimEndListener(BoxAnimView view) {
        effect = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // box types from 20 up also show the sparkles
        if(effect.boxType >= 20) {
            effect.sparkleShown = true;
        }

        // play the animation again after three seconds
        effect.handler.postDelayed(new LoopRunnable(this), 3000);
    }
}
