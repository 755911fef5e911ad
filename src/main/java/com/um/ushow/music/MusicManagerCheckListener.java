/*
 * When the play checkbox is checked, resumes the room's current song and logs a statistics event.
 * When it is unchecked, playback stops.
 */
package com.um.ushow.music;

import android.view.View;

import com.um.ushow.statistics.StatisticsReporter;

class MusicManagerCheckListener implements View.OnClickListener {

	final MusicManagerActivity activity;
	
	MusicManagerCheckListener(MusicManagerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.playCheckBox.isChecked()){
			StatisticsReporter.logEvent111(1);
			activity.chatRoomMusic.resumeCurrent();
		}else{
			activity.chatRoomMusic.stopPlayback();
		}
	}

}
