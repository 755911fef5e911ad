/*
 * Receives connection results and incoming packets, delivered on the main thread.
 */
package com.um.ushow.tcp;

import com.um.ushow.tcppacket.InPacket;

public interface TcpListener {
	public void onConnected();
	public void onError(int err, String msg);
	public void onPacket(InPacket packet);
}
