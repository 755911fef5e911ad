/*
 * Applies progress messages to the activity's progress bar and hides the bar at 100.
 */
package com.um.ushow.music;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SearchMusicHandler implements Handler.Callback{

	final SearchMusicActivity activity;
	
	SearchMusicHandler(SearchMusicActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			int value = Integer.parseInt(msg.obj.toString());
			activity.progressBar.setProgress(value);
			// This is a reference comparison. It matches when obj was boxed through
			// Integer.valueOf, which returns a cached instance for 100.
			if(msg.obj == Integer.valueOf(100)){
				activity.progressBar.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		return true;
	}

}
