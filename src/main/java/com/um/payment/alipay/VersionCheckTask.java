/*
 * Follows the same steps as LocalVersionCheckTask but compares against the fixed version string
 * 2.5.2 instead of reading it from the APK. It then posts what 2 with the path, which
 * UpdateHandler answers with the install prompt.
 */
package com.um.payment.alipay;

import android.os.Message;

class VersionCheckTask implements Runnable {
    private final String apkPath;
    final VersionChecker owner;

    VersionCheckTask(VersionChecker versionChecker, String apkPath) {
        this.owner = versionChecker;
        this.apkPath = apkPath;
    }

    public void run() {
        String result = this.owner.checkVersion("2.5.2");
        if (result != null) {
            this.owner.showUpdateDialog(this.owner.activity, result, this.apkPath);
        }
        Message message = new Message();
        message.what = 2;
        message.obj = this.apkPath;
        this.owner.handler.sendMessage(message);
    }
}
