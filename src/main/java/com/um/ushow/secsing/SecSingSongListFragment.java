package com.um.ushow.secsing;

import com.um.ushow.UShowApp;
import com.um.ushow.httppacket.SecSingCfgParser;
import com.um.ushow.music.HotSongFragment;

/**
 * The recorder's select-music page: the secsing song page of the secsing config, whose searches
 * open SearchMusicActivity with jump_type 1, so a picked song goes to the recorder.
 */
public class SecSingSongListFragment extends HotSongFragment {

	public SecSingSongListFragment() {
		// Set in the constructor so the value is already in place before any HotSongFragment code
		// runs.
		jumpType = 1;
	}

	@Override
	protected String getPageUrl() {
		SecSingCfgParser cfg = UShowApp.getInstance().getGiftState().getSecSingConfig();
		// Null until the secsing config has arrived; the page then has no url.
		return cfg != null ? cfg.searchDefault : null;
	}
}
