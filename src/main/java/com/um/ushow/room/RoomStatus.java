/*
 * A plain holder of four public fields plus the owning activity, with no behaviour.
 */
package com.um.ushow.room;

public class RoomStatus {
	final ChatRoomActivity activity;
	public RoomStatus(ChatRoomActivity container){
		activity = container;
	}
	public int flags;
	public long timestamp;
	public int position;
	public int sequence;
}
