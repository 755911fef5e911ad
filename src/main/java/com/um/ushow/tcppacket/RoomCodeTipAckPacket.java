/*
 * Incoming reply carrying a result code and a tip text; parseBody reads both by key and getters
 * expose them.
 */
package com.um.ushow.tcppacket;

import java.nio.ByteBuffer;

public class RoomCodeTipAckPacket extends InPacket {

    private int rcode;
    private String tip;

    public int getRcode() {
        return rcode;
    }

    @Override
    protected void parseBody(ByteBuffer body) {
        rcode = getInt("rcode");
        tip = getString("tip");
    }

    public String getTip() {
        return tip;
    }

}
