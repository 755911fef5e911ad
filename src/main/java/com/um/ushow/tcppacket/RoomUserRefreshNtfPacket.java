/*
 * Incoming notice of a changed room member: parseBody reads the room id, parses the userinfo
 * string as JSON into a RoomMember, and logs the result.
 */
package com.um.ushow.tcppacket;

import com.um.ushow.data.RoomMember;
import com.um.ushow.util.LogUtil;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomUserRefreshNtfPacket extends InPacket {

    private RoomMember roomMember;
    private long roomId;

    public RoomMember getRoomMember() {
        return roomMember;
    }

    @Override
    protected void parseBody(ByteBuffer body) throws JSONException {
        roomId = getLong("roomid");
        // A userinfo string that is not valid JSON throws JSONException out of parseBody.
        roomMember = parseRoomMember(new JSONObject(getString("userinfo")));
        LogUtil.log("pktdev", toString());
    }

    @Override
    public String toString() {
        return "RoomNtfUserRefreshPacket [mRoomMember=" + roomMember + "]";
    }

}
