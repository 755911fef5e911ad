/*
 * Turns a trumpet reply into SpeakerItems on this handler thread and posts the array to the
 * flipper's handler as message 2. The thread must be started before handleResponse, because the
 * worker handler is built from its looper on first use.
 */
package com.um.ushow.views;

import android.os.Handler;
import android.os.HandlerThread;

import com.um.ushow.data.RoomMessage;
import com.um.ushow.httppacket.HttpResponse2;

/**
 * Builds SpeakerFilpper's items from a trumpet reply off the main thread, then hands them to the
 * flipper's handler (message 2).
 */
class SpeakerThread extends HandlerThread {
	final SpeakerFilpper flipper;
	private Handler worker;

	SpeakerThread(SpeakerFilpper flipper) {
		super("speaker");
		this.flipper = flipper;
	}

	void handleResponse(final HttpResponse2 response) {
		if (worker == null) {
			worker = new Handler(getLooper());
		}
		worker.post(new Runnable() {
			@Override
			public void run() {
				RoomMessage[] messages = response.getTrumpetInfo().getTrumpetInfos();
				SpeakerItem[] items = new SpeakerItem[messages.length];
				for (int i = 0; i < messages.length; i++) {
					// A message without a sender shows as ": " followed by its content.
					String name = messages[i].getSender() != null ? messages[i].getSender().getNickname() : "";
					items[i] = new SpeakerItem(name + ": " + messages[i].getContent(), messages[i].getRoomId());
				}
				flipper.handler.obtainMessage(2, items).sendToTarget();
			}
		});
	}
}
