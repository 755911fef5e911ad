package com.um.ushow.music;

import android.os.Bundle;

/**
 * 本地音乐Fragment
 */
public class LocalMusicFragment extends MusicListFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned after super.onCreate returns, so super.onCreate itself runs with the earlier mode.
		mode = 1;
	}

}
