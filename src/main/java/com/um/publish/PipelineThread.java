/*
 * Runs at audio priority and steps an AudioController through its states while feedActive holds.
 * It first calls drainPending until that returns false, then dispatches on recoState 3 to 6. A
 * failed pump, or any other state, stops feeding. When the loop ends, the video GL filter
 * renderer, if present, gets onStop.
 */
package com.um.publish;

final class PipelineThread extends Thread {
	private AudioController controller = null;

	private PipelineThread(AudioController controller) {
		this.controller = controller;
	}

	PipelineThread(AudioController controller, byte unused) {
		this(controller);
	}

	/**
	 * Stops feeding, waits for the feed thread and then pauses 100 ms more; interruptions and
	 * other exceptions are swallowed.
	 */
	public final void shutdown() {
		try {
			AudioController.stopFeeding(controller, false);
			if (null != controller.feedThread) {
				controller.feedThread.join();
				sleep(100);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
		// Records this thread's id in AudioController's static field.
		AudioController.threadId = Thread.currentThread().getId();
		boolean playInitialized = false;
		while (controller.feedActive) {
			try {
				sleep(1);
			} catch (Exception ex) {
			}
			if (!playInitialized) {
				// The queued packets are sent until drainPending returns false.
				playInitialized = !controller.drainPending();
				continue;
			}
			switch (controller.recoState) {
			case 3:
				// State 3 waits while audioPipe is set; once it is null, the controller moves to 4
				// and requests a preview.
				if (null == controller.audioPipe) {
					controller.recoState = 4;
					AudioController.requestPreview(controller, 1, 4);
					continue;
				}
				try {
					sleep(1);
				} catch (Exception ex) {
				}
				continue;
			case 4:
				if (null == controller.previewStage) {
					try {
						sleep(1);
					} catch (Exception ex) {
					}
					continue;
				}
				if (!controller.pumpRecordStage())
					break;
				continue;
			case 5:
				// State 5 starts the encode session once and moves on, so state 6 pumps it on
				// later iterations.
				AudioController.startEncodeSession(controller);
				controller.recoState = 6;
				continue;
			case 6:
				if (!AudioController.pumpEncodeSession(controller))
					break;
				continue;
			}
			// Reached on a failed pump in state 4 or 6, or on any state outside 3 to 6.
			AudioController.stopFeeding(controller, false);
		}
		FilterRenderer renderer = (FilterRenderer) controller
				.findFilter(MediaFilterId.MediaFilterId_VideoGLFilter.ordinal());
		if (null != renderer)
			renderer.onStop();
	}
}
