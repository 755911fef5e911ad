/*
 * Runs on the main looper and turns socket-thread messages into TcpListener calls. Connection
 * success becomes onConnected, a failure becomes onError with arg1 and obj as code and text, and a
 * received packet becomes onPacket.
 */
package com.um.ushow.tcp;

import android.os.Handler;
import android.os.Message;

import com.um.ushow.tcppacket.InPacket;

class MessageDispatcher implements Handler.Callback {
	final TcpSocket socket;
	
	MessageDispatcher(TcpSocket socket) {
		this.socket = socket;
	}

	@Override
	public boolean handleMessage(Message paramMessage)
	{
        // The handler lock is held only for the length of the listener call.
        socket.handlerLock.acquire(this);
		int msgId = paramMessage.what;
		if (msgId == TcpSocket.MSG_ID_CONN_SUCCEED) {
			if (socket.listener != null)
				socket.listener.onConnected();
		}
		else if (msgId == TcpSocket.MSG_ID_CONN_FAILED) {
			if (socket.listener != null)
				socket.listener.onError(paramMessage.arg1, (String)paramMessage.obj);
		}
		else if (msgId == TcpSocket.MSG_ID_PACKET_RECEIVED) {
			if (socket.listener != null)
				socket.listener.onPacket((InPacket)paramMessage.obj);
		}
        socket.handlerLock.release();
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
	}
}
