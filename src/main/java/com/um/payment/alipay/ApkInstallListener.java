/*
 * Dialog button handler that installs a local APK file. It closes the owner's progress dialog,
 * sets callback state 4, sets the file to mode 644 and opens the system package viewer on it.
 */
package com.um.payment.alipay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ApkInstallListener implements DialogInterface.OnClickListener {
    final VersionChecker owner;
    private final String apkPath;
    private final Context context;

    ApkInstallListener(VersionChecker versionChecker, String apkPath, Context context) {
        this.owner = versionChecker;
        this.apkPath = apkPath;
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.owner.dismissProgress();
        this.owner.callback.setState(4);
        // Mode 644 lets other users read the file; chmod runs as a separate process that this call
        // does not wait for.
        UmLogger.chmod("644", this.apkPath);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(268435456);
        intent.setDataAndType(Uri.parse("file://" + this.apkPath), "application/vnd.android.package-archive");
        this.context.startActivity(intent);
        dialog.dismiss();
    }
}
