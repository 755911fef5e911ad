/*
 * Dialog button handler that cancels the recording screen's pending download and then closes that
 * screen.
 */
package com.um.ushow.secsing;

import android.content.DialogInterface;

class CancelTaskClickListener implements DialogInterface.OnClickListener {

	final SecSingRecordActivity activity;

	CancelTaskClickListener(SecSingRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Acts only when a live, uncancelled task with id 3 is held; otherwise the click does
		// nothing and the screen stays open.
		if (activity.downloadTask != null && !activity.downloadTask.isCancelled()
				&& activity.downloadTask.getTaskId() == 3) {
			// 取消下载任务
			activity.downloadTask.cancel(true);
			activity.downloadTask = null;
			// 退出录制界面
			activity.finish();
		}
	}
}
