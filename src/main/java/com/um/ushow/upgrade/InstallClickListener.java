/*
 * Install button of the notice shown when an APK for the new version is already on disk.
 */
package com.um.ushow.upgrade;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.um.ushow.AppConfig;
import com.um.ushow.statistics.StatisticsReporter;

import java.io.File;

class InstallClickListener implements DialogInterface.OnClickListener {
    InstallClickListener(final UpdateCheckTask task) {
        this.task = task;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        final File apkFile = new File(AppConfig.APK_PATH);
        // Does nothing unless the stored last-downloaded version equals the version the check
        // returned and the file still exists, so a cleared or stale download is not installed.
        if (!UpgradePrefs.getLastDownloadVersion(task.activity).equals(
                task.newVersion)
                || !apkFile.exists()) {
            return;
        }
        // clear the stored new-version tip flags
        UpgradePrefs.setMoreTip(task.activity, false);
        UpgradePrefs.setVerUpdateFlag(task.activity, false);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        StatisticsReporter.setEnabled(false);
        task.activity.startActivity(intent);
        // For update type 4 the calling activity is finished after the installer is launched.
        if (task.updateType == 4) {
            task.activity.finish();
        }
    }

    final UpdateCheckTask task;
}
