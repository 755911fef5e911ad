/*
 * Before each draw of the check prompt's message, lets the dialog pick its gravity and returns
 * true so drawing proceeds.
 */
package com.um.ushow.dialog;

import android.view.ViewTreeObserver;

class CheckPromptPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final CheckPromptDialog dialog;

    CheckPromptPreDrawListener(CheckPromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onPreDraw() {
        dialog.adjustMessageGravity();
        return true;
    }

}
