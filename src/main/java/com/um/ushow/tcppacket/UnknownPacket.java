/*
 * Incoming packet type that parses nothing and only logs a warning under the pktdev tag.
 */
package com.um.ushow.tcppacket;

import com.um.ushow.util.LogUtil;

import java.nio.ByteBuffer;

public class UnknownPacket extends InPacket {

    @Override
    protected void parseBody(ByteBuffer body) {
        LogUtil.log("pktdev", "waning ============== UnknowPacket================ warning");
    }

}
