/*
 * Hides the dialog's inAnimView once the seat tip animation started by showSignTip finishes. Start
 * and repeat events need no action.
 */
package com.um.ushow.dialog;

import android.view.View;
import android.view.animation.Animation;

 class SignTipAnimationListener implements Animation.AnimationListener {
    final SofaDialog owner;

    SignTipAnimationListener(SofaDialog owner) {
        this.owner = owner;

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.inAnimView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
