/*
 * Handles the reply to a claw request: success plays the claw animation and starts the countdown,
 * a refusal shows the server's reason or a default message, and a network error shows its own
 * message.
 */
package com.um.ushow.room;

import com.um.ushow.api.PacketCallback;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

/**
 * 抓娃娃发送处理类
 */
class ClawSendCallback implements PacketCallback {

	final LiveRoomPanel	room;
	ClawSendCallback(LiveRoomPanel room){
		this.room = room;
	}

	@Override
	public void onStatus(int status, String errorstr, int statuscode) {
		// error
		UShowHelper.showToast(room.activity.getString(R.string.claw_send_net_error), 1000);
		// Both outcomes clear the pending flag and set the request id back to -1, the same reset
		// onResponse makes.
		room.clawPending = false;
		room.clawRequestId = -1;
	}

	@Override
	public void onResponse(HttpResponse2 response,int packetId) {
		// success or not
		if (response.isSuccess()) {
			room.playClawAnimation();
			// start count down
			room.startClawCountdown();
		} else if(response.resultDesc != null && response.resultDesc.length() > 0){
			UShowHelper.showToast(response.resultDesc, 1000);
		} else {
			UShowHelper.showToast(room.activity.getString(R.string.claw_send_failed), 1000);
		}
		room.clawPending = false;
		room.clawRequestId = -1;
	}
}
