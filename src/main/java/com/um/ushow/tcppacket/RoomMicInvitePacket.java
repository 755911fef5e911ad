/*
 * Outgoing mic invitation whose four public fields are assigned directly by callers and written by
 * fillJson as fromuid, frommicid, flag and tomicid.
 */
package com.um.ushow.tcppacket;

import org.json.JSONException;

public class RoomMicInvitePacket extends OutPacket2 {

    public long fromUid;
    public int fromMicId;
    public int flag;
    public int toMicId;

    public RoomMicInvitePacket(long srcId, long destId) {
        super(1034, srcId, destId);
    }

    @Override
    protected void fillJson() throws JSONException {
        put("fromuid", fromUid);
        put("frommicid", fromMicId);
        put("flag", flag);
        put("tomicid", toMicId);
    }

}
