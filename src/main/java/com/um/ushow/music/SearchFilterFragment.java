/*
 * List fragment that sets mode 1 and scene 1 after the base onCreate. It also replaces musicList
 * with a new list that holds only entries whose path contains AppConfig.musicDir. A null list
 * stays null.
 */
package com.um.ushow.music;

import android.os.Bundle;

import com.um.ushow.AppConfig;
import com.um.ushow.data.MusicInfo;

import java.util.ArrayList;

/**
 * 本地音乐Fragment
 */
public class SearchFilterFragment extends MusicListFragment {

	@Override
	protected void removeNetworkSongs() {
		if (musicList != null) {
			ArrayList<MusicInfo> mList = new ArrayList<MusicInfo>();
			int size = musicList.size();
			for (int i = 0; i < size; i++) {
				if(((MusicInfo) musicList.get(i)).getPath().indexOf(AppConfig.musicDir) >= 0){
					mList.add((MusicInfo) musicList.get(i));
				}
			}
			musicList = mList;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mode = 1;
		scene = 1;
	}

}
