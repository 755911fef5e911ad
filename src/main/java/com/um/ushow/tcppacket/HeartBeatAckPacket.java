/*
 * Incoming heartbeat reply: parseBody reads the rcode and step values by key through inherited
 * getters, then logs them under the pktdev tag.
 */
package com.um.ushow.tcppacket;

import com.um.ushow.util.LogUtil;

import java.nio.ByteBuffer;

public class HeartBeatAckPacket extends InPacket {

    private int rcode;
    private int step;

    /**
     * A later parseBody call replaces any value set here.
     */
    public void setStep(int step) {
        this.step = step;
    }

    @Override
    protected void parseBody(ByteBuffer body) {
        rcode = getInt("rcode");
        step = getInt("step");
        LogUtil.log("pktdev", toString());
    }

    @Override
    public String toString() {
        return "HeartBeatAckPacket [mRetCode=" + rcode + ", mStep=" + step + "]";
    }

}
