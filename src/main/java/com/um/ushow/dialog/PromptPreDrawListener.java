/*
 * Pre-draw hook for a prompt's message view: it lets the dialog set gravity once per text and
 * never blocks drawing.
 */
package com.um.ushow.dialog;

import android.view.ViewTreeObserver;

class PromptPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final PromptDialog dialog;

    PromptPreDrawListener(PromptDialog promptDialog) {
        dialog = promptDialog;
    }

    @Override
    public boolean onPreDraw() {
        dialog.adjustMessageGravity();
        return true;
    }

}
