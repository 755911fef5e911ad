/*
 * Upgrade button of the update dialog, which clears the stored version first. For type 4 it
 * downloads in-app with ApkDownloadTask, passing the version as the third argument and the URL to
 * execute; otherwise it starts UMDownService in foreground mode.
 */
package com.um.ushow.upgrade;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    UpdateConfirmListener(final UpdateCheckTask task) {
        this.task = task;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        UpgradePrefs.setLastDownloadVersion(task.activity, "");
        if (this.task.updateType == 4) {
            ApkDownloadTask downApk = new ApkDownloadTask(task.activity,
                    task.apkSize, task.newVersion, task.updateType);
            downApk.execute(this.task.apkUrl);
        } else {
            this.task.downloadApk(false);
        }
    }

    final UpdateCheckTask task;
}
