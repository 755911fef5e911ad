/*
 * Maps network status events to owner.state codes (connecting 2, connected 3, connect failure,
 * timeout or disconnect 5); other events leave the state unchanged.
 */
package com.um.publish;

import android.os.Handler;
import android.os.Message;

final class UpstreamEventHandler extends Handler {

	private PublishEngine owner;
	
	UpstreamEventHandler(PublishEngine service) {
		owner = service;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		int mediaType = msg.arg1;
		int eventType = msg.arg2;
		Object data = msg.obj;

		if (UpstreamEventID.EEventIdNetStatus_Connecting.value == eventType) {
			owner.state = 2;
		}
		else if (UpstreamEventID.EEventIdNetStatus_Connected.value == eventType) {
			owner.state = 3;
		}
		else if (UpstreamEventID.EEventIdNetStatus_ConnectFail.value == eventType ||
				 UpstreamEventID.EEventIdNetStatus_TimeOut.value == eventType ||
				 UpstreamEventID.EEventIdNetStatus_Disconnect.value == eventType){
			owner.state = 5;
		}
		
		// Every message is forwarded after the state update, so the callback already sees the new
		// state.
		if (null != owner.callback) {
			owner.callback.OnUpstreamJnicb(mediaType, eventType, data);
		}
	}

}
