/*
 * Incoming login reply that extends StandardPacket, adding ip and port integers read by key after
 * the base fields, then logged.
 */
package com.um.ushow.tcppacket;

import com.um.ushow.util.LogUtil;

import java.nio.ByteBuffer;

import org.json.JSONException;

public class UserLoginAckPacket extends StandardPacket {

    private int ip;
    private int port;

    @Override
    protected void parseBody(ByteBuffer body) throws JSONException {
        // Runs first so StandardPacket's own parsing is done before ip and port are read.
        super.parseBody(body);
        ip = getInt("ip");
        port = getInt("port");
        LogUtil.log("pktdev", toString());
    }

    public int getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return "UserLoginAckPacket [mIp=" + ip + ", mPort=" + port + "]";
    }

}
