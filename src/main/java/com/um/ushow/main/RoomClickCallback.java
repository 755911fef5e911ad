package com.um.ushow.main;

import android.view.View;

import com.um.ushow.data.Room;

/**
 * Receives the clicked view, its list position and the room.
 */
public interface RoomClickCallback {

    public void onClick(View arg0, int arg1, Room arg2);

}
