/*
 * Public face of one TCP connection: the caller sets a listener, connects, sends packets and
 * closes. Each connect starts a SocketThread that does the network work on its own thread. The
 * socket shares its channel, selector, buffers and outgoing queue with that thread. Results come
 * back as handler messages on the main looper, which MessageDispatcher turns into listener calls.
 */
package com.um.ushow.tcp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.um.ushow.tcppacket.OutPacket2;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.HandlerLock;
import com.um.ushow.util.LogUtil;

import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;

public final class TcpSocket {
	String host;
	int port;
	TcpListener listener;
	Context context;
	HandlerLock handlerLock;
	ByteBuffer readBuffer;
	ByteBuffer writeBuffer;
	/**
	 * Outgoing packets queued here are encoded and drained by the socket thread when the channel
	 * becomes writable. Both threads hold the list's monitor while they touch it.
	 */
	final LinkedList pendingPackets;
	SocketChannel channel;
	Selector selector;
	private Handler handler;
	private SocketThread readerThread;

	/**
	 * Message ids carried in Message.what from the socket thread to MessageDispatcher.
	 */
	static final int MSG_ID_CONN_SUCCEED = 0;
	static final int MSG_ID_CONN_FAILED = 1;
	static final int MSG_ID_PACKET_RECEIVED = 2;

	/**
	 * Posts to the main thread; after close has cleared the handler, messages are silently
	 * dropped.
	 */
	final void sendMessage(int msgId, int arg, Object obj) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = msgId;
			msg.arg1 = arg;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	public TcpSocket(Context context) {
		this.context = context;
		pendingPackets = new LinkedList();
		handlerLock = new HandlerLock(context);
		handler = new Handler(Looper.getMainLooper(), new MessageDispatcher(this));
	}
	
	/**
	 * Stops the thread first: it sets stopped, interrupts it only if BLOCKED, and joins it. Then
	 * it closes the channel and selector, drops the buffers, and clears pending handler messages.
	 */
	public void close() {
		if (handlerLock != null) {
			handlerLock.releaseAll();
		}
		if (readerThread != null) {
			readerThread.stopped = Boolean.TRUE;
			try {
				if (readerThread.getState() == Thread.State.BLOCKED)
					readerThread.interrupt();
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			try {
				readerThread.join();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			readerThread = null;
		}
		try {
			if (channel != null)
				channel.close();
			channel = null;
			if (selector != null)
				selector.close();
			selector = null;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (readBuffer != null) {
			readBuffer.clear();
			readBuffer = null;
		}
		if (writeBuffer != null) {
			writeBuffer.clear();
			writeBuffer = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
	
	public void setListener(TcpListener listener) {
		this.listener = listener;
	}
	
	/**
	 * With no network, a connection failure (id 1) is posted with null text and no thread starts.
	 */
	public void connect(String host, int port) {
		if (!AppUtil.isNetworkConnected(context))
			sendMessage(1, 0, null);
		else {
	        this.host = host;
	        this.port = port;
			LogUtil.log("TcpSocket", "TcpSocket connect addr = " + host + ",port = " + port);
			readerThread = new SocketThread(this);
			readerThread.start();
		}
	}
	
    /**
     * Queues the packet and adds write interest, so the socket thread picks it up on its next
     * writable event. When not connected it posts a failure and returns false without queueing.
     */
    public boolean sendPacket(OutPacket2 packet) {
    	boolean ret = true;
    	if (channel == null || selector == null || !isConnected())
		{
			sendMessage(1, 0, null);
			ret = false;
			return ret;
		}
    	synchronized (pendingPackets) {
    		pendingPackets.add(packet);
    	}
        try {
			channel.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
		} catch (Exception e) {
			sendMessage(1, 0, e.getMessage());
			e.printStackTrace();
			ret = false;
		}
        return ret;
    }
	
	public boolean isConnected() {
        return channel != null && channel.isConnected();
    }

    public boolean isConnecting() {
        return channel != null && channel.isConnectionPending();
    }
}
