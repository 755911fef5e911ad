/*
 * Copies each animated value into the box view's openScale field; the cast needs the animator to
 * produce Float values.
 */
package com.um.ushow.room.gift.effect;

import com.nineoldandroids.animation.ValueAnimator;

class ShakeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BoxAnimView effect;

    ShakeUpdateListener(BoxAnimView effect) {
        this.effect = effect;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        effect.openScale = (Float)valueAnimator.getAnimatedValue();
    }
}
