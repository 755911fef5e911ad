package com.um.ushow.dialog;

import com.um.ushow.httppacket.MusicPacket;

/**
 * Receives a ListDialog pick: a MusicPacket with false, or null with true for the search row.
 */
public interface LyricPickListener {
	
	public void onLyricSelected(MusicPacket item, boolean showSearchDialog);

}
