/*
 * Handles a tap on a song row according to fragment.mode. Mode 0 asks the room manager to play
 * from its list, and mode 1 fills a SecSingData with the song's id, singer, paths and name, opens
 * the recording screen and finishes the host activity. Row position 1 maps to list index 0.
 */
package com.um.ushow.music;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.um.ushow.data.MusicInfo;
import com.um.ushow.secsing.SecSingData;
import com.um.ushow.secsing.SecSingRecordActivity;
import com.um.ushow.statistics.StatisticsReporter;
import com.ys.youshow.R;

class MusicItemClickListener implements AdapterView.OnItemClickListener {

	final MusicListFragment fragment;
	
	MusicItemClickListener(MusicListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if(fragment.mode == 0){
			if(fragment.roomManager != null){
				fragment.roomManager.playFromList(1, position - 1);
				StatisticsReporter.logEvent111(1);
			}
		}else if(1 == fragment.mode){
			if(fragment.musicList == null || fragment.musicList.size() == 0){
				return;
			}
			MusicInfo mInfo = (MusicInfo) fragment.musicList.get(position - 1);
			if(mInfo != null){
				// Starts from the data the host activity was launched with, or from an empty
				// object if there is none.
				SecSingData sData = (SecSingData) fragment.activity.getIntent().getParcelableExtra("secsing_data");
				if(sData == null) sData = new SecSingData();
				sData.mode = 1;
				sData.musicId = mInfo.getId();
				sData.singer = mInfo.getSinger();
				sData.songPath = mInfo.getPath();
				if(mInfo.hasLyric()){
					sData.lyricPath = mInfo.getLyricPath();
				}else{
					sData.lyricPath = null;
				}
				// For songs labelled as network songs, the title is the text after the first "-":
				// "Singer-Title" gives "Title" and "A-B-C" gives "B-C". With no dash, or with
				// nothing after it, the full name is used.
				if(mInfo.getFrom().equals(fragment.activity.getString(R.string.text_music_network))){
					String tmpName = mInfo.getName();
					sData.songName = null;
					if(!TextUtils.isEmpty(tmpName) && tmpName.contains("-")){
						sData.songName = tmpName.substring(tmpName.indexOf("-") + 1);
					}
					if(TextUtils.isEmpty(sData.songName)){
						sData.songName = mInfo.getName();
					}
				}else{
					sData.songName = mInfo.getName();
				}
				
				SecSingRecordActivity.startWithData(fragment.activity, sData);
				fragment.activity.finish();
			}
		}
	}

}
