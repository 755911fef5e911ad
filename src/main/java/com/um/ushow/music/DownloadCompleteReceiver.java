/*
 * Reacts to the download-complete broadcast by reading the MusicInfo parcelable stored under
 * musicInfo in the intent extras. It passes that song to the service's chat-room helper through
 * playMusicInfo with argument 1. This happens only when the helper reports play state 0 or 2; in
 * any other state the broadcast is ignored.
 */
package com.um.ushow.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.um.ushow.data.MusicInfo;

class DownloadCompleteReceiver extends BroadcastReceiver {
	final DownLoadService service;

	DownloadCompleteReceiver(DownLoadService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.um.ushow.DOWNLOAD_COMPLETE".equals(action)) {
			Bundle bundle = intent.getExtras();
			MusicInfo musicInfo = (MusicInfo) bundle.getParcelable("musicInfo");
			if (service.chatRoomHelper.getPlayState() == 0
					|| service.chatRoomHelper.getPlayState() == 2)
		        service.chatRoomHelper.playMusicInfo(1, musicInfo);
		}
	}
}
