package com.um.payment.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

/**
 * Checks that Alipay can take a payment. Payments go through the Alipay SDK inside the app
 * (PayTask), so no separate secure-payment app has to be installed or updated first and
 * isPayAvailable is true. The update steps (VersionCheckTask, LocalVersionCheckTask,
 * UpdateHandler, ApkInstallListener, UpdateCancelListener) run only for a check that offers an
 * update.
 */
public class VersionChecker {
	Activity activity;
	PaymentCallback callback;
	Handler handler;

	public VersionChecker(PaymentCallback callback, Activity activity) {
		this.callback = callback;
		this.activity = activity;
		// Update messages are handled on the looper of the thread that builds this checker.
		this.handler = new UpdateHandler(this);
	}

	public boolean isPayAvailable() {
		return true;
	}

	/** The download address of a newer version than version, or null when there is none. */
	String checkVersion(String version) {
		// Always null here, so no check offers an update.
		return null;
	}

	void showUpdateDialog(Activity activity, String url, String apkPath) {
		showInstallPrompt(activity, apkPath);
	}

	void showInstallPrompt(Activity activity, String apkPath) {
		// The message shown is the APK path itself.
		new AlertDialog.Builder(activity).setMessage(apkPath)
				.setPositiveButton(android.R.string.ok, new ApkInstallListener(this, apkPath, activity))
				.setNegativeButton(android.R.string.cancel, new UpdateCancelListener(this)).show();
	}

	void dismissProgress() {
	}

	static PackageInfo getPackageInfo(Context context, String apkPath) {
		// Reads the archive's package info without installing it; null when the file cannot be
		// parsed as an APK.
		return context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
	}
}
