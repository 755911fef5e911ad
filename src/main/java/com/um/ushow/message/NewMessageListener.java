package com.um.ushow.message;

import com.um.ushow.api.PacketCallback;
import com.um.ushow.httppacket.HttpResponse2;

/** MsgService's poll reply: new messages join the pending ones, the newest id is kept, one notification shows them. */
class NewMessageListener implements PacketCallback {
	final MsgService service;

	NewMessageListener(MsgService service) {
		this.service = service;
	}

	@Override
	public void onResponse(HttpResponse2 response, int requestCode) {
		// Cleared on every reply, success or not; onStatus clears it the same way.
		service.newMsgId = -1;
		MessageItem[] items = response.getMessages();
		// A failed or empty reply adds nothing and saves no id.
		if (!response.isSuccess() || items == null || items.length == 0) {
			return;
		}
		// The saved id is the largest in the reply: ids 7, 12 and 9 save 12.
		long last = 0;
		for (MessageItem item : items) {
			MsgService.pendingMessages.add(item);
			last = Math.max(last, item.getId());
		}
		service.saveNewMsgId(last);
		service.notifyPending();
	}

	@Override
	public void onStatus(int status, String message, int requestCode) {
		service.newMsgId = -1;
	}
}
