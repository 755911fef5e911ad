package com.um.ushow.secsing;

import com.um.media.UMMedia;
import com.um.ushow.AppConfig;
import com.um.ushow.util.FileUtil;

/**
 * Captures the player's current frame into the image directory and makes it the new post path,
 * deleting the previous post file. It then posts an image refresh to the activity's handler.
 * surfaceReady is true only while this capture runs. A null snapshot leaves the old path and its
 * file untouched.
 */
class SnapshotRunnable implements Runnable {
	
	final SecSingMakeActivity activity;

	SnapshotRunnable(SecSingMakeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.surfaceReady	= true;
		String snap =  UMMedia.PlayerSnapshotCurrentFrame(activity.player, AppConfig.imageDir);
		if(null!= snap ) {
			if( null != activity.secSingData.postPath ) {
				FileUtil.deleteFile(activity.secSingData.postPath);
			}
			activity.secSingData.postPath = snap;
			activity.handler.post(new SnapshotPostRunnable(this));
		}
		activity.surfaceReady	= false;
	}
	
}
