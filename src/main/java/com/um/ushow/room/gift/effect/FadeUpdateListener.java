package com.um.ushow.room.gift.effect;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Tracks fade progress; once it passes 0.5 the shine flag is set and is never cleared here.
 */
class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BoxAnimView effect;

    FadeUpdateListener(BoxAnimView effect) {
        this.effect = effect;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        effect.progress = (Float)valueAnimator.getAnimatedValue();
        // start showing the shine if we are past the halfway mark
        if (effect.progress > 0.5F) {
            effect.shineShown = true;
        }

    }
}
