/*
 * Drives one download task's notification on the thread whose looper the handler was created on.
 * Message 0 writes the download label and song name, and message 1 shows msg.arg1 as a percentage
 * and re-posts the notification under the task index. Messages 2 and 3 tear the task down.
 */
package com.um.ushow.music;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.ys.youshow.R;

@SuppressLint("HandlerLeak")
class DownloadProgressHandler extends Handler {
	final DownLoadTask task;

	DownloadProgressHandler(DownLoadTask task) {
		super();
		this.task = task;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			task.notification.contentView.setTextViewText(R.id.textMusicName,
					task.service.getString(R.string.text_download)
							+ task.displayName);
			break;
		case 1:
			task.notification.contentView.setTextViewText(R.id.textDownPercent,
					msg.arg1 + "%");
			task.service.getNotificationManager().notify(task.taskIndex,
					task.notification);
			break;
		case 2:
		case 3:
			// Queued progress updates are dropped first, so a late message 1 cannot re-post the
			// notification after it is cancelled.
			removeMessages(1);
			task.service.unregisterReceiver(task.cancelReceiver);
			task.service.getNotificationManager().cancel(task.taskIndex);
			task.service.getDownloadTasks().remove(task.url);
			task.service.stopIfIdle();
			break;
		}
		super.handleMessage(msg);
	}
}
