/*
 * Second stage of opening one menu item. When the item's layout has slid in, it slides the tip
 * button in from 75 px to the left over 100 ms and shows it. For index 4, the last item to arrive,
 * it ends the open sequence by clearing FloatingMenu's animating flag and setting the task
 * button's background from pushActive.
 */
package com.um.ushow.main.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

import com.ys.youshow.R;

class TipAnimationListener implements Animation.AnimationListener {

    private final ImageButton tipButton;
    private final int tipIndex;

    TipAnimationListener(final FloatingMenu floatingMenu, final ImageButton tipButton, int tipIndex) {
        outer = floatingMenu;
        this.tipButton = tipButton;
        this.tipIndex = tipIndex;
    }

    final FloatingMenu outer;

    @Override
    public void onAnimationEnd(Animation arg0) {
        Animation tipOutAnim = new TranslateAnimation(-75, 0, 0, 0);
        tipOutAnim.setDuration(100);
        tipOutAnim.setInterpolator(new AnticipateOvershootInterpolator());
        tipButton.startAnimation(tipOutAnim);
        // The tip becomes visible right after its animation starts, since it has been GONE since
        // the menu was last closed.
        tipButton.setVisibility(View.VISIBLE);

        if (tipIndex == 4) {
            outer.animating = false;
            if (outer.pushActive) {
                // The background is set here again and its frame animation started, so the task
                // button shows the running push animation once opening has finished.
                outer.taskButton.setBackgroundResource(R.drawable.btn_livehall_menu_push_animation);
                final AnimationDrawable frameAnimation = (AnimationDrawable) outer.taskButton.getBackground();
                if (null != frameAnimation) {
                    frameAnimation.start();
                }
            }
            else {
                outer.taskButton.setBackgroundResource(0);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }
}
