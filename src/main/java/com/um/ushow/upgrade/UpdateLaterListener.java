/*
 * Cancel button of the update dialog; it still requests a background download, which starts only
 * on wifi with auto-update on, and for type 4 it finishes the activity.
 */
package com.um.ushow.upgrade;

import android.content.DialogInterface;

class UpdateLaterListener implements DialogInterface.OnClickListener {
    UpdateLaterListener(final UpdateCheckTask task) {
        this.task = task;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        this.task.downloadApk(true);
        if (this.task.updateType == 4) {
            this.task.activity.finish();
        }
    }

    final UpdateCheckTask task;
}
