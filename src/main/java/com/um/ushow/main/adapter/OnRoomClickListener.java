/*
 * Receives taps on room cells with the tapped view, room index and room.
 */
package com.um.ushow.main.adapter;

import android.view.View;

import com.um.ushow.data.Room;

public interface OnRoomClickListener {

	public void onClick(View view, int position, Room room);
	
}
