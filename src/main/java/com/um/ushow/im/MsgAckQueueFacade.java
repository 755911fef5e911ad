/*
 * Static entry point to one shared AckQueue. Its timer runs on the handler created here, which is
 * bound to the looper of the thread that first initialises this class.
 */
package com.um.ushow.im;

import android.os.Handler;

import com.um.ushow.data.RoomInfo;

public class MsgAckQueueFacade {

	static Handler handler =  new Handler();
	static AckQueue queue = new AckQueue();
	
	public static void cancelAck(long ukey, int mode, long mid) {
		
		queue.removeAck(ukey, mode, mid);
	}

	public static void addAck(RoomInfo m, int mode, long mid) {

		queue.enqueue(m, mode, mid);
	}
}
