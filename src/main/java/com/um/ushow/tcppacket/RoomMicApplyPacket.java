/*
 * Outgoing command 284 mic request that takes the user id, room id, mic id and channel type from
 * public fields.
 */
package com.um.ushow.tcppacket;

import org.json.JSONException;

// cmd(284) 上麦或排麦
public class RoomMicApplyPacket extends OutPacket2 {
	public long uid;
	public long roomId;
	public int micId;
	public String chnType;

	public int liveStat;

	public RoomMicApplyPacket(long srcId, long destId) {
		super(284, srcId, destId);
	}

	@Override
	protected void fillJson() throws JSONException {
		put("uid", uid);
		put("roomid", roomId);
		// always sent as 2, independent of the liveStat field
		put("livestat", 2);
		put("micid", micId);
		// If chnType is null, org.json's put removes the key, so it is then absent from the body.
		put("chntype", chnType);
	}

}
