/*
 * Treats any message it handles as a packet timeout: it stops the manager's connection and calls
 * reLogin with true.
 */
package com.um.ushow.tcp;

import android.os.Handler;
import android.os.Message;

import com.um.ushow.util.LogUtil;

class TimeoutHandler implements Handler.Callback {
	final TcpSocketManager manager;

	TimeoutHandler(TcpSocketManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg != null) {
			LogUtil.log("TcpSocketManager", "=== MSG_ID_PACKET_TIMEOUT relogin msgId = " + msg.what);
			manager.stopConnect();
			manager.reLogin(true);
		}
		return false;
	}
}
