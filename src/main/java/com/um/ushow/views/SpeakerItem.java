package com.um.ushow.views;

/** One trumpet message of SpeakerFilpper: the text shown and the room a tap joins. */
class SpeakerItem {
	final CharSequence text;
	/**
	 * The message's room id (RoomMessage.getRoomId).
	 */
	final long id;

	SpeakerItem(CharSequence text, long id) {
		this.text = text;
		this.id = id;
	}
}
