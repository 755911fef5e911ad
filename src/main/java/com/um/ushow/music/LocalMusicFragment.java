package com.um.ushow.music;

import android.os.Bundle;

/**
 * 本地音乐Fragment
 */
public class LocalMusicFragment extends MusicListFragment {

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		// Assigned after super.a returns, so super.a itself runs with the earlier mode.
		mode = 1;
	}

}
