package com.um.publish;

import android.os.Handler;
import android.os.Message;

/**
 * Passes every message to processPacket.
 */
final class ControllerHandler extends Handler {

	private AudioController controller;
	
	ControllerHandler(AudioController owner) {
		super();
		controller = owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		controller.processPacket(msg);
	}
}
