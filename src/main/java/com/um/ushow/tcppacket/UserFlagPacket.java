/*
 * Outgoing packet that sends a uid and a flag. Both are set through setters, written by fillJson
 * as uid and flag, and are 0 when unset.
 */
package com.um.ushow.tcppacket;

import org.json.JSONException;

public class UserFlagPacket extends OutPacket2 {

    private long uid;
    private int flag;

    public UserFlagPacket(long srcId, long destId) {
        super(16, srcId, destId);
    }

    @Override
    protected void fillJson() throws JSONException {
        put("uid", uid);
        put("flag", flag);
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
