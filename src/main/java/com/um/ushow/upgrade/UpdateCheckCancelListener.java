/*
 * Cancels an update check when its loading dialog is dismissed, and clears the singleton so
 * UpdateCheckTask.start can run a new check.
 */
package com.um.ushow.upgrade;

import android.content.DialogInterface;

class UpdateCheckCancelListener implements DialogInterface.OnCancelListener {
    UpdateCheckCancelListener(final UpdateCheckTask task) {
        this.task = task;
    }

    public void onCancel(final DialogInterface dialog) {
        task.cancel(true);
        UpdateCheckTask.instance = null;
    }

    final UpdateCheckTask task;
}
