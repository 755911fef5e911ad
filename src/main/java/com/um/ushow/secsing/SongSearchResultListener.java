/*
 * Handles the lyric picker: a manual-search request opens the manual search prefilled with the
 * song name and singer, ignoring picked.
 */
package com.um.ushow.secsing;

import com.um.ushow.dialog.LyricPickListener;
import com.um.ushow.httppacket.MusicPacket;
import com.um.ushow.music.ManuallySearchSongActivity;

/**
 * 搜索结果回调
 */
class SongSearchResultListener implements LyricPickListener {
	final SecSingRecordActivity activity;

	SongSearchResultListener(SecSingRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onLyricSelected(MusicPacket picked, boolean manualSearch) {
		if (manualSearch) {
			ManuallySearchSongActivity.startForResult(activity, activity.songData.songName, 
						activity.songData.singer);
		} else {
			// The picked lyric's URL and type are stored in the song data before
			// downloadOnlineLyric is called.
			activity.songData.lyricUrl = picked.murl;
			activity.songData.lyricType = picked.type;
			// 开始下载音乐、歌词
			activity.downloadOnlineLyric();
		}
	}
}
