/*
 * Outgoing instant message with the same fields and JSON keys as the family variant, but it passes
 * the fixed superclass argument 768 instead.
 */
package com.um.ushow.tcppacket;

import com.um.ushow.data.RoomMsg;

import org.json.JSONException;

public class IMMsgSendPacket extends OutPacket2 {

    private int msgType;
    private long locMsgId;
    private RoomMsg msg;

    public IMMsgSendPacket(long srcId, long destId) {
        super(768, srcId, destId);
    }

    @Override
    protected void fillJson() throws JSONException {
        put("msgtype", msgType);
        put("locmsgid", locMsgId);
        // Needs setMsg first; a null msg throws here before the JSON is complete.
        put("msg", msg.toJsonArray());
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setLocMsgId(long locMsgId) {
        this.locMsgId = locMsgId;
    }

    public void setMsg(RoomMsg msg) {
        this.msg = msg;
    }

    public long getLocMsgId() {
        return locMsgId;
    }

}
