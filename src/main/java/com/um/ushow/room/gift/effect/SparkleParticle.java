/*
 * A star that pulses its alpha between 0 and 200 in steps of 10 per draw call, so a full fade in
 * and out takes 40 draws. It draws the box view's star bitmap with the view's shared paint.
 */
package com.um.ushow.room.gift.effect;

import android.graphics.Canvas;

public class SparkleParticle {
    final BoxAnimView effect;
    private int alpha;
    private int left;
    private int top;
    private boolean fadingIn;

    public SparkleParticle(BoxAnimView view, int left, int top, int alpha) {
        fadingIn = true;
        this.effect =view;
        this.left = left;
        this.top = top;
        this.alpha = alpha;
    }

    public void draw(Canvas canvas) {
        if(fadingIn) {
            alpha += 10;
        } else {
            alpha -= 10;
        }

        if(alpha > 200) {
            alpha = 200;
            fadingIn = false;
        }

        if(alpha <= 0) {
            alpha = 0;
            fadingIn = true;
        }
        canvas.save();
        effect.paint.setAlpha(alpha);
        canvas.drawBitmap(effect.starBitmap, left, top, effect.paint);
        canvas.restore();
        // The reset stops this star's alpha from carrying over into later draws that use the
        // shared paint.
        effect.paint.reset();
    }
}
