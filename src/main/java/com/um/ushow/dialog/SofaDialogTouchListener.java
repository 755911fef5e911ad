/*
 * Touch listener on the sofa dialog's root view. It closes the dialog when an action-0 touch lands
 * above the top of the content area, and otherwise leaves the event unconsumed.
 */
package com.um.ushow.dialog;

import android.view.MotionEvent;
import android.view.View;

 class SofaDialogTouchListener implements View.OnTouchListener {
    final SofaDialog owner;

    SofaDialogTouchListener(SofaDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        boolean result = true;
        if (motionevent.getAction() == 0) {
            if (owner.contentArea != null) {
                // With the content top at 400, a touch at y 250 closes the dialog, while a touch
                // at 500 falls through to return false.
                if (owner.contentArea.getTop() > motionevent.getY()) {
                    owner.dismiss();
                    return result;
                }
            } else if (owner.isShowing()) {
                owner.dismiss();
                return result;
            }
        }
        return false;
    }
}
