/*
 * Dismisses the preview dialog when run, then reports button 1 to its click listener, as the right
 * button does.
 */
package com.um.ushow.room;

class DialogTimeoutTask implements Runnable {

    final MicPreviewDialog dialog;

    DialogTimeoutTask(MicPreviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
        if (dialog.clickListener != null)
            dialog.clickListener.onClick(dialog, 1);
    }

}
