/*
 * Uses the looper of the creating thread, as the no-argument Handler constructor does, and runs
 * each message there through the controller's static state handler.
 */
package com.um.publish;

import android.os.Handler;
import android.os.Message;

/**
 * Passes every message to AudioController.handleStateMessage.
 */
final class ControllerHandler extends Handler {

	private AudioController controller;
	
	ControllerHandler(AudioController owner) {
		super();
		controller = owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		AudioController.handleStateMessage(controller, msg);
	}
}
