/*
 * Outgoing acknowledgement for a received message: fillJson always sends rcode 0 with the id set
 * through setMsgId, which defaults to 0.
 */
package com.um.ushow.tcppacket;

import org.json.JSONException;

public class MsgIdAckPacket extends OutPacket2 {

    private long msgId;

    public MsgIdAckPacket(long srcId, long destId) {
        super(771, srcId, destId);
    }

    @Override
    protected void fillJson() throws JSONException {
        put("rcode", 0);
        put("msgid", msgId);
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

}
