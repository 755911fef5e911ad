/*
 * Shows a video frame in the make screen's player.
 */
package com.um.ushow.secsing;

import android.view.View;

import com.um.media.UMMedia;
import com.um.ushow.util.FileUtil;
import com.um.ushow.util.LogUtil;

class MakeVideoFrameTask implements Runnable {
	final SecSingMakeActivity activity;

	MakeVideoFrameTask(SecSingMakeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		// With the publish layout hidden, the player seeks to seekPosition first. Otherwise the
		// current frame is shown, and a snapshot is taken only when no poster file exists yet, so
		// an existing poster is kept.
		if (activity.publishLayout.getVisibility() == View.GONE) {
			UMMedia.PlayerSeek(activity.player, activity.seekPosition);
			UMMedia.PlayerShowVideoFrame(activity.player);
		} else {
			LogUtil.log(SecSingMakeActivity.logTag, "surfaceCreated ShowVideoFrame");
			if (!FileUtil.isFileExists(activity.secSingData.postPath)) {
				UMMedia.PlayerShowVideoFrame(activity.player);
				LogUtil.log(SecSingMakeActivity.logTag, "surfaceCreated snapshortCurrentFrame");
				activity.takeSnapshot();
			}
		}
	}
}
