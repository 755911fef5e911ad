/*
 * Handles the what 2 message that the version check tasks post: it closes the progress dialog and
 * shows the install prompt for the APK path carried in obj. Other codes are ignored, and any
 * exception is printed rather than thrown.
 */
package com.um.payment.alipay;

import android.os.Handler;
import android.os.Message;

public class UpdateHandler extends Handler {
    final VersionChecker owner;

    public UpdateHandler(VersionChecker versionChecker) {
        this.owner = versionChecker;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case 2:
                    this.owner.dismissProgress();
                    String apkPath = (String) msg.obj;
                    this.owner.showInstallPrompt(this.owner.activity, apkPath);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
