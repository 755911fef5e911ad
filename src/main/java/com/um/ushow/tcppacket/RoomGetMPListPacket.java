/*
 * Outgoing command 1032 request with get type, count and offset; the ints are widened to long,
 * which leaves the JSON numbers unchanged.
 */
package com.um.ushow.tcppacket;

import org.json.JSONException;

// cmd 1032
public class RoomGetMPListPacket extends OutPacket2 {
	public int getType;
	public int count;
	public int offset;

	public RoomGetMPListPacket(long srcUid, long destId) {
		super(1032, srcUid, destId);
	}

	@Override
	protected void fillJson() throws JSONException {
		put("gettype", (long) getType);
		put("count", (long) count);
		put("offset", (long) offset);
	}

}
