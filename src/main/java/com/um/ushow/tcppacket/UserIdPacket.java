/*
 * Outgoing packet carrying a single uid, set through setUid and sent by fillJson under the key
 * uid.
 */
package com.um.ushow.tcppacket;

import org.json.JSONException;

public class UserIdPacket extends OutPacket2 {

    private long uid;

    public UserIdPacket(long srcId, long destId) {
        super(10, srcId, destId);
    }

    @Override
    protected void fillJson() throws JSONException {
        put("uid", uid);
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
