/*
 * One AckQueue entry: the message, its enqueue time in milliseconds, its kind, and the id that
 * run() puts into the ack packet.
 */
package com.um.ushow.im;

import com.um.ushow.data.RoomInfo;

class PendingAck {

	public long timestamp;
	public RoomInfo message;
	public int type;   // 1=p2p, 2=family
	public long id;

	PendingAck(RoomInfo m, long timestamp, int type, long id) {

		this.message   = m;
		this.timestamp = timestamp;
		this.type      = type;
		this.id        = id;
	}
}
