/*
 * Outgoing room message: callers fill the sender uid, room id, target uid, message type and a
 * RoomMsg through setters. fillJson turns them into srcuid, roomid, touid, msgtype and msg.
 */
package com.um.ushow.tcppacket;

import com.um.ushow.data.RoomMsg;

import org.json.JSONException;

public class RoomMsgSendPacket extends OutPacket2 {

    private long srcUid;
    private long roomId;
    private long toUid;
    private int msgType;
    private RoomMsg msg;

    public RoomMsgSendPacket(long srcId, long destId) {
        super(12, srcId, destId);
    }

    @Override
    protected void fillJson() throws JSONException {
        put("srcuid", srcUid);
        put("roomid", roomId);
        put("touid", toUid);
        put("msgtype", msgType);
        // setMsg is required before fillJson; the other fields fall back to 0 when their setters
        // are skipped.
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

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

}
