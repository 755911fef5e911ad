/*
 * Incoming reply whose body is read for uid and roomid, each 0 when absent or not numeric.
 */
package com.um.ushow.tcppacket;

import java.nio.ByteBuffer;

public class RoomUidRoomIdAckPacket extends InPacket {
	private long uid;
	private long roomId;

	@Override
	protected void parseBody(ByteBuffer buf) {
		uid = getLong("uid");
		roomId = getLong("roomid");
	}

}
