/*
 * Handles the progress dialog's cancel button. It sets cancelled so the copy loop exits, cancels
 * the AsyncTask, closes the dialog and passes -3 to handleResult.
 */
package com.um.ushow.upgrade;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {
    DownloadCancelListener(final ApkDownloadTask task) {
        this.task = task;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        task.cancelled = true;
        task.cancel(true);
        if (task.progressDialog != null) {
            task.progressDialog.dismiss();
        }
        task.handleResult(-3);
    }

    final ApkDownloadTask task;
}
