/*
 * Handles the cancel button of a DownloadTask's progress dialog. It flags and cancels the task,
 * dismisses the dialog and reports -3 to the task's listener.
 */
package com.um.ushow.plugin;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	
	final DownloadTask task;

	CancelListener(DownloadTask objectOuter) {
		super();
		this.task = objectOuter;
	}

	@Override
	public void onClick(DialogInterface dialog, int triggerHide) {
		task.cancelled = true;
		task.cancel(true);
		if (task.progressDialog != null) {
			task.progressDialog.dismiss();
		}
		task.notifyResult(-3);
	}
	
}
