/*
 * Outgoing packet whose public flag and fmsType fields are written as flag and fmstype, with
 * plugtype always fixed at 1.
 */
package com.um.ushow.tcppacket;

import org.json.JSONException;

public class RoomFmsFlagPacket extends OutPacket2 {

    public int flag;
    public int fmsType;

    public RoomFmsFlagPacket(long srcId, long destId) {
        super(1024, srcId, destId);
    }
    
    @Override
    protected void fillJson() throws JSONException {
        put("flag", flag);
        put("fmstype", fmsType);
        put("plugtype", 1);
    }

}
