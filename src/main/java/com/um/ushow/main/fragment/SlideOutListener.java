/*
 * Second stage of closing one menu item. When the tip button's slide-out ends, it hides the tip
 * and slides the item's layout from its place back to the collapsed offsets given by FloatingMenu.
 * It then hands the index on to LayoutHideListener for the final step.
 */
package com.um.ushow.main.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

class SlideOutListener implements android.view.animation.Animation.AnimationListener {

    /**
     * Offsets for the layout slide in pixels, from 0 to the collapsed offset, e.g. charge ends at
     * -60 dp and 270 dp when push is enabled.
     */
    private final float fromX;
    private final float toX;
    private final float fromY;
    private final float toY;
    private final RelativeLayout layout;
    private final int index;

    private final ImageButton button;

    SlideOutListener(final FloatingMenu floatingMenu,final ImageButton button,
                     final float fromX, final float toX,
                     final float fromY, final float toY,
                     final RelativeLayout layout, final int index) {
        outer = floatingMenu;
        this.button = button;
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        this.layout = layout;
        this.index = index;
    }

    final FloatingMenu outer;

    @Override
    public void onAnimationEnd(Animation animation) {
        button.setVisibility(View.GONE);

        TranslateAnimation slideOutAnim = new TranslateAnimation(
                fromX, toX, fromY, toY);
        // Fixed at 200 ms for every item, so the close order follows the tip durations of 100 to
        // 400 ms.
        slideOutAnim.setDuration(200);
        slideOutAnim.setInterpolator(new AnticipateInterpolator());
        slideOutAnim.setAnimationListener(new LayoutHideListener(this, layout, index));
        layout.startAnimation(slideOutAnim);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }
}
