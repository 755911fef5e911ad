/*
 * Outgoing user message: setters supply the sender and destination uids, a message type and a
 * RoomMsg. fillJson writes them as srcuid, destuid, msgtype and msg.
 */
package com.um.ushow.tcppacket;

import com.um.ushow.data.RoomMsg;

import org.json.JSONException;

public class UserMsgSendPacket extends OutPacket2 {

    private long srcUid;
    private long destUid;
    private int msgType;
    private RoomMsg msg;
    

    public UserMsgSendPacket(long srcId, long destId) {
        super(20, srcId, destId);
    }

    @Override
    protected void fillJson() throws JSONException {
        put("srcuid", srcUid);
        put("destuid", destUid);
        // The int type is widened to long before put; its value is unchanged.
        put("msgtype", (long) msgType);
        // setMsg must have been called; a null msg throws here.
        put("msg", msg.toJsonArray());
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setSrcUid(long srcUid) {
        this.srcUid = srcUid;
    }

    public void setMsg(RoomMsg msg) {
        this.msg = msg;
    }

    public void setDestUid(long destUid) {
        this.destUid = destUid;
    }

}
