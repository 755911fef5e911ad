/*
 * Leaves the make screen: the native player is closed, released and zeroed, the generated video
 * and poster files are deleted, and the screen finishes.
 */
package com.um.ushow.secsing;

import android.content.DialogInterface;

import com.um.media.UMMedia;
import com.um.ushow.util.FileUtil;

/**
 * 退出监听
 */
class SecSingMakeExitListener implements DialogInterface.OnClickListener {

	private final boolean finishAfterExit;
	final SecSingMakeActivity activity;

	SecSingMakeExitListener(SecSingMakeActivity activity, boolean finishAfterExit) {
		super();
		this.activity = activity;
		this.finishAfterExit = finishAfterExit;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UMMedia.PlayerClose(activity.player);
		UMMedia.PlayerRelease(activity.player);
		activity.player =0;
		FileUtil.deleteFile(activity.secSingData.videoPath);
		FileUtil.deleteFile(activity.secSingData.postPath);
		// When asked, the song data goes back with cleared paths, so the recording screen starts
		// again without the deleted files.
		if (finishAfterExit) {
			activity.secSingData.videoPath=null;
			activity.secSingData.postPath=null;
			SecSingRecordActivity.startWithData(activity, activity.secSingData);
		}
		activity.finish();
	}
}
