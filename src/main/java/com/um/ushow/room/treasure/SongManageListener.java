/*
 * Receives the song input dialog's submit and passes it on to the activity's addSong.
 */
package com.um.ushow.room.treasure;

import android.text.TextUtils;

import com.um.ushow.dialog.SongInputListener;

class SongManageListener implements SongInputListener {

	final SongManageActivity activity;

	SongManageListener(SongManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSubmit(String songName, String description) {
		// An empty or null name is dropped silently, while the description may be empty.
		if (!TextUtils.isEmpty(songName))
			activity.addSong(songName, description);
	}
}
