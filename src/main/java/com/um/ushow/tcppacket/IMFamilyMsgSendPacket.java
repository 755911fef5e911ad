/*
 * Outgoing family message: callers set the type, a local message id and a RoomMsg, and fillJson
 * writes them as msgtype, locmsgid and msg.
 */
package com.um.ushow.tcppacket;

import com.um.ushow.data.RoomMsg;

import org.json.JSONException;

public class IMFamilyMsgSendPacket extends OutPacket2 {

    private int msgType;
    private long locMsgId;
    private RoomMsg msg;

    public IMFamilyMsgSendPacket(long srcId, long destId) {
        super(800, srcId, destId);
    }

    @Override
    protected void fillJson() throws JSONException {
        put("msgtype", msgType);
        put("locmsgid", locMsgId);
        // setMsg must be called before fillJson runs, since a null msg fails here.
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
