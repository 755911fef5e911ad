/*
 * Holds message acks waiting to be sent, oldest first, and sends each one 30 seconds after it was
 * enqueued unless removeAck cancels it first. One runnable posted on MsgAckQueueFacade.handler
 * always tracks the head entry. enqueue, removeAck and run each re-arm it through scheduleNext.
 * When the head is already due, scheduleNext and run call each other until no expired entry is
 * left.
 */
package com.um.ushow.im;

import com.um.ushow.data.RoomInfo;
import com.um.ushow.tcppacket.IMP2pMsgSendAckPacket;

import java.util.ArrayList;

class AckQueue implements Runnable {

	public ArrayList pending = new ArrayList();

	public void scheduleNext() {

		MsgAckQueueFacade.handler.removeCallbacks(MsgAckQueueFacade.queue);
		
		if (pending.size() > 0) {
			
			PendingAck ack = (PendingAck)pending.get(0);
			
			// Time left for the head entry: queued at 1000 ms and checked at 11000 ms gives 30000
			// - 10000 = 20000 ms.
			long delay = 30000L - (System.currentTimeMillis()
					- ack.timestamp);

			if (delay > 0) {

				MsgAckQueueFacade.handler.postDelayed(MsgAckQueueFacade.queue, delay);
			} else {

				run();
			} // if
		} // if		
	}
	
	public void removeAck(long ukey, int mode, long mid) {

		for (int i = 0; i < pending.size(); i++) {
			
			PendingAck ack = (PendingAck)pending.get(i);

			if (ack.type == mode && ack.id == mid && ack.message.getRoomId() == ukey) {
			
				pending.remove(i);
				// Only the head owns the timer, so only removing index 0 needs a re-arm.
				if (i == 0) scheduleNext();
				break;
			} // if
		} // for
	}
	
	public void enqueue(RoomInfo m, int mode, long mid) {

		PendingAck ack = new PendingAck(
				m,
				System.currentTimeMillis(),
				mode,
				mid
				);

		pending.add(ack);
		
		if (pending.size() == 1) scheduleNext();
	}

	@Override
	public  void run() {

		if (pending.size() > 0) {
			
			PendingAck ack = (PendingAck)pending.get(0);
			pending.remove(0);

			IMP2pMsgSendAckPacket p2pAck = new IMP2pMsgSendAckPacket();
			p2pAck.setLocMsgId(ack.message.getRoomId());
			p2pAck.retCode = 1;
			p2pAck.followFlag = ack.message.getGender();
			if (ack.type == 1) {

				p2pAck.destId = ack.id;

				ChatMsgManager.onP2pSendAck(p2pAck);
			} else if (ack.type == 2) {

				p2pAck.srcId = ack.id;

				ChatMsgManager.onFamilySendAck(p2pAck);
			} // if	
		} // if
		
		scheduleNext();
	}
}
