/*
 * Runs after a prompt dialog is dismissed and forwards the tapped view to the matching listener:
 * the right button to rightListener, the left button to leftListener. The button id is passed as
 * which.
 */
package com.um.ushow.dialog;

import android.view.View;

import com.ys.youshow.R;

class PromptClickRunnable implements Runnable {

    private final View view;
    final PromptDialog dialog;

    PromptClickRunnable(PromptDialog promptDialog, View v) {
        dialog = promptDialog;
        view = v;
    }

    @Override
    public void run() {
        switch(view.getId()) {
        case R.id.right_btn:
            if (dialog.rightListener != null) {
                dialog.rightListener.onClick(dialog, R.id.right_btn);
            }
            break;
        case R.id.left_btn:
            if (dialog.leftListener != null) {
                dialog.leftListener.onClick(dialog, R.id.left_btn);
            }
            break;
        // Any other view id fires no listener.
        default:
            break;
        }
    }

}
