/*
 * Dialog button handler that opens the manual song search for a result, prefilled with the current
 * song name and singer, whichever button was pressed.
 */
package com.um.ushow.secsing;

import android.content.DialogInterface;

import com.um.ushow.music.ManuallySearchSongActivity;

/**
 * 手动搜索
 * 
 * 
 */
class ManualSearchClickListener implements DialogInterface.OnClickListener {

	final SecSingRecordActivity activity;

	ManualSearchClickListener(SecSingRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 手动去搜索
		ManuallySearchSongActivity.startForResult(activity, activity.songData.songName, activity.songData.singer);
	}
}
