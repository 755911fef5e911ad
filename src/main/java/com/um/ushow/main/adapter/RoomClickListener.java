/*
 * Handles taps on room cells: reads the room index from the view's tag and hands the room to the
 * adapter's listener, if one is set.
 */
package com.um.ushow.main.adapter;

import android.view.View;

import com.um.ushow.data.Room;

class RoomClickListener implements View.OnClickListener {
	
	final RoomAdapter adapter;
	
	RoomClickListener(RoomAdapter roomadapter) {
		adapter = roomadapter;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		if (adapter.listener != null) {
			Room room = (Room) adapter.rooms.get(position);
			adapter.listener.onClick(v, position, room);
		}
	}
}
