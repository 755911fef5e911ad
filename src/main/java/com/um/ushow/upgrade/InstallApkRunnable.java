/*
 * Posted on the service handler when a foreground download completes. It shows the notification at
 * 100 percent, launches the package installer for the APK at AppConfig.APK_PATH, then stops the
 * service.
 */
package com.um.ushow.upgrade;

import android.content.Intent;
import android.net.Uri;

import com.um.ushow.AppConfig;
import com.um.ushow.statistics.StatisticsReporter;

import java.io.File;

class InstallApkRunnable implements Runnable {
    InstallApkRunnable(final UMDownService service) {
        this.service = service;
    }

    public void run() {
        service.showNotification(100);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(new File(AppConfig.APK_PATH)),
                "application/vnd.android.package-archive");
        // The new-task flag is required because the activity is started from a Service context,
        // which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StatisticsReporter.setEnabled(false);
        this.service.startActivity(intent);
        this.service.stopSelf();
    }

    final UMDownService service;
}
