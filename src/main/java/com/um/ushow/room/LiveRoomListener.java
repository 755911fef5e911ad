/*
 * ViewClickListener for the panel's video mode menu; both handlers are empty.
 */
package com.um.ushow.room;

import android.view.View;

class LiveRoomListener implements ViewClickListener {
	final LiveRoomPanel panel;
	
	LiveRoomListener(LiveRoomPanel panel) {
		super();
		this.panel = panel;
	}
	
	@Override
	public void onSelect(View view) {
		
	}

	@Override
	public void onClick(View view) {
	}
}
