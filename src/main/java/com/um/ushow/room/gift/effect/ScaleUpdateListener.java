/*
 * Copies each animated value into the box view's boxScale field; the cast needs the animator to
 * produce Float values.
 */
package com.um.ushow.room.gift.effect;

import com.nineoldandroids.animation.ValueAnimator;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BoxAnimView effect;

    ScaleUpdateListener(BoxAnimView effect) {
        this.effect = effect;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        effect.boxScale = (Float)valueAnimator.getAnimatedValue();
    }
}
