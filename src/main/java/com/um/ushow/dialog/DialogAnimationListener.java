package com.um.ushow.dialog;

import android.view.animation.Animation;

/**
 * Forwards the end of the dialog's animation to onAnimationClosed. Start and repeat are ignored.
 */
class DialogAnimationListener implements Animation.AnimationListener {
    final BaseDialog2 baseDialog;

    DialogAnimationListener(BaseDialog2 dialog) {
        baseDialog = dialog;
    }

    public void onAnimationEnd(Animation animation) {
        baseDialog.onAnimationClosed();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
