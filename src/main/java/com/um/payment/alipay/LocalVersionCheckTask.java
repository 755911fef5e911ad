/*
 * Reads the version name of the APK at apkPath and shows the update dialog when checkVersion
 * returns text. It then posts what 2 with the path, the code UpdateHandler answers with the
 * install prompt.
 */
package com.um.payment.alipay;

import android.content.pm.PackageInfo;
import android.os.Message;

class LocalVersionCheckTask implements Runnable {
    private final String apkPath;
    final VersionChecker owner;

    LocalVersionCheckTask(VersionChecker versionChecker, String apkPath) {
        this.owner = versionChecker;
        this.apkPath = apkPath;
    }

    public void run() {
        // A null package info makes the next line throw, so no message is posted.
        PackageInfo platformInfo = VersionChecker.getPackageInfo(this.owner.activity, this.apkPath);
        String result = this.owner.checkVersion(platformInfo.versionName);
        if (result != null) {
            this.owner.showUpdateDialog(this.owner.activity, result, this.apkPath);
        }
        Message message = new Message();
        message.what = 2;
        message.obj = this.apkPath;
        this.owner.handler.sendMessage(message);
    }

}
