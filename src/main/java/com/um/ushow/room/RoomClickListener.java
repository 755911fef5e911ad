/*
 * Click listener that opens the room panel's gift dialog, whichever view was clicked.
 */
package com.um.ushow.room;

import android.view.View;

class RoomClickListener implements View.OnClickListener {

	final LiveRoomPanel	room;
	RoomClickListener(LiveRoomPanel room){
		this.room = room;
	}
	
	@Override
	public void onClick(View v) {
		room.showGiftDialog();
	}
}
