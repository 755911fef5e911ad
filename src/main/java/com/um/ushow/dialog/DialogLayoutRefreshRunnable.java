/*
 * Relayouts and redraws a styled dialog's content after a delay, but only when the dialog is still
 * showing.
 */
package com.um.ushow.dialog;

class DialogLayoutRefreshRunnable implements Runnable {

    final BaseStyledDialog dialog;

    DialogLayoutRefreshRunnable(BaseStyledDialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public void run() {
        // Skips the work if the dialog was dismissed within the delay, so closed dialogs never
        // touch their views.
        if (this.dialog.isShowing()) {
            this.dialog.contentView.requestLayout();
            this.dialog.contentView.invalidate();
        }
    }

}
