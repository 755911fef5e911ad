/*
 * Listens for a download task's own cancel broadcast. While the service still lists the task's
 * URL, it marks the task cancelled, posts message 3 so the progress handler tears the task down,
 * and deletes the task's target file.
 */
package com.um.ushow.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadCancelReceiver extends BroadcastReceiver {
	final DownLoadTask task;

	DownloadCancelReceiver(DownLoadTask task) {
		super();
		this.task = task;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (task.cancelAction.equals(action)) {
			if (task.service.getDownloadTasks().containsKey(task.url)) {
				task.cancelled = true;
				task.progressHandler.sendEmptyMessage(3);
				task.targetFile.delete();
			}
		}
	}
}
