/*
 * Sends set-support requests keyed by item id and reports each outcome as a boolean to a
 * ResultCallback. Each request is recorded as a PendingRequest, and either a reply or a new
 * request for the same item drops that record first.
 */
package com.um.ushow.feed;

import com.um.ushow.UShowApp;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.httppacket.HttpResponse2;

import java.util.ArrayList;

public class FeedRequestTracker implements PacketCallback {
	
	/**
	 * Replaced on every sendRequest, so all replies, including those for earlier items, report to
	 * the latest callback.
	 */
	private ResultCallback callback;
	
	private ArrayList pendingRequests = new ArrayList();
	
	/**
	 * Finds the first record for the item, passes its task id to the request manager's isEnabled
	 * with true, and removes it; unknown ids are ignored.
	 */
	private void cancelRequest(int requestId) {
		for (int ii = 0; ii < pendingRequests.size(); ii++) {
            if (((PendingRequest)pendingRequests.get(ii)).requestId == requestId) {
                UShowApp.getInstance().getRequestManager().isEnabled(((PendingRequest)pendingRequests.get(ii)).taskId, true);
                pendingRequests.remove(ii);
                break;
            }
        }
	}
	
	public void sendRequest(int itemId, int setType, int accType, ResultCallback callback) {
		this.callback = callback;
		
		cancelRequest(itemId);
		
		int taskId = UShowApp.getInstance().getRequestManager().requestSetSupport(this, itemId, itemId, accType, setType);
		PendingRequest pr = new PendingRequest(this, itemId, taskId);
		pendingRequests.add(pr);
	}
	
	@Override
	public void onStatus(int errorId, String errorText, int itemId) {
		// The request code is the item id that sendRequest passed, the key cancelRequest looks up.
		cancelRequest(itemId);
		this.callback.onResult(false);
	}

	@Override
	public void onResponse(HttpResponse2 packet, int itemId) {
		cancelRequest(itemId);
		if (packet != null && packet.isSuccess()) {
			this.callback.onResult(true);
		} else { 
			this.callback.onResult(false);
		}
        
	}

}
