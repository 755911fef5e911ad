/*
 * Final stage of closing one menu item: hides the item's layout when its slide-back ends. For
 * index 4, the charge item, which finishes last, it also hides the shade, clears FloatingMenu's
 * animating flag and removes the task button's push background.
 */
package com.um.ushow.main.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

class LayoutHideListener implements Animation.AnimationListener {

    private final RelativeLayout layout;
    private final int index;

    LayoutHideListener(SlideOutListener slideOutListener, RelativeLayout layout, int i) {
        outer = slideOutListener;
        this.layout = layout;
        index = i;
    }

    final SlideOutListener outer;

    @Override
    public void onAnimationEnd(Animation arg0) {
        layout.setVisibility(View.GONE);

        // outer.outer is the FloatingMenu, reached through the SlideOutListener that created this
        // listener.
        if (index == 4) {
            outer.outer.shadeView.setVisibility(View.GONE);
            outer.outer.animating = false;
            if (outer.outer.pushActive) {
                outer.outer.taskButton.setBackgroundResource(0);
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
