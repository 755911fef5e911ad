package com.um.ushow.dialog;

import android.view.animation.Animation;

/**
 * Closes the dialog directly once its exit animation ends. Start and repeat are ignored.
 */
class DialogAnimationListener implements Animation.AnimationListener {
    final BaseDialog2 baseDialog;

    DialogAnimationListener(BaseDialog2 dialog) {
        baseDialog = dialog;
    }

    public void onAnimationEnd(Animation animation) {
        baseDialog.dismissDialog();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
