package com.um.publish;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 shows a frame when its time has come; message 2 calls startPlayback under audioLock.
 */
final class PreviewHandler extends Handler {

	private SyncPlayer controller;
	
	PreviewHandler(SyncPlayer owner) {
		super();
		controller = owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			MediaChunk frame = controller.videoQueue.getValidFrame();
			// The first message fixes the wall-clock start and the first frame time as the
			// timeline origin.
			if (0L == controller.playStartTime) {
				controller.playStartTime = System.currentTimeMillis();
        		controller.playTimeOffset = controller.videoQueue.getFrameTimestamp();
        	}
        	long timeOffset = System.currentTimeMillis() - controller.playStartTime;
		    if (null != frame && frame.keyFrame) {
		        // A frame is shown up to 10 ms early; otherwise it stays valid and is tried again
		        // on the next message.
		        if ((timeOffset+10) >= (controller.videoQueue.getFrameTimestamp()-controller.playTimeOffset)) {
		            // 30 is passed as the render format.
		            controller.preview.renderVideo(frame.data, 30, controller.videoWidth, controller.videoHeight);
		            controller.videoQueue.markFrameInvalid(frame);
		        }
		    }
		    // Clears the pending mark so the next draw can be queued, whether or not a frame was shown.
		    controller.messagePending = false;
		break;
		case 2:
			synchronized(this) {
				synchronized(controller.audioLock) {
					controller.startPlayback(false);
				}
			}
		break;
		}
	}
}
