/*
 * Outgoing packet whose public toUid, flag and micId fields are set directly and sent by fillJson
 * as touid, flag and micid.
 */
package com.um.ushow.tcppacket;

import org.json.JSONException;

public class RoomMicOwnerPacket extends OutPacket2 {

    public long toUid;
    public int flag;
    public int micId;

    public RoomMicOwnerPacket(long srcId, long destId) {
        super(1027, srcId, destId);
    }

    @Override
    protected void fillJson() throws JSONException {
        put("touid", toUid);
        put("flag", flag);
        put("micid", micId);
    }

}
