/*
 * Outgoing room state packet: callers assign the public uid, roomId, liveState and micId fields
 * directly. fillJson sends them under lower-case keys, with liveState as livestat.
 */
package com.um.ushow.tcppacket;

import org.json.JSONException;

public class RoomLiveStatePacket extends OutPacket2 {

    public long uid;
    public long roomId;
    public int liveState;
    public int micId;

    public RoomLiveStatePacket(long srcId, long destId) {
        super(268, srcId, destId);
    }

    @Override
    protected void fillJson() throws JSONException {
        put("uid", uid);
        put("roomid", roomId);
        put("livestat", liveState);
        put("micid", micId);
    }

}
