package com.um.publish;

final class PipelineThread extends Thread {
	private AudioController controller = null;

	private PipelineThread(AudioController controller) {
		this.controller = controller;
	}

	PipelineThread(AudioController controller, byte unused) {
		this(controller);
	}

	public final void shutdown() {
		try {
			controller.stopFeeding(false);
			if (null != controller.worker) {
				controller.worker.join();
				sleep(100);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
		AudioController.renderThreadId = Thread.currentThread().getId();
		boolean playInitialized = false;
		while (controller.running) {
			try {
				sleep(1);
			} catch (Exception ex) {
			}
			if (!playInitialized) {
				// Initialization is retried until prepareNext returns false.
				playInitialized = !controller.prepareNext();
				continue;
			}
			switch (controller.state) {
			case 3:
				if (null == controller.source) {
					controller.state = 4;
					controller.changeState(1, 4);
					continue;
				}
				try {
					sleep(1);
				} catch (Exception ex) {
				}
				continue;
			case 4:
				if (null == controller.pendingTask) {
					try {
						sleep(1);
					} catch (Exception ex) {
					}
					continue;
				}
				if (!controller.processPending())
					break;
				continue;
			case 5:
				controller.finishStage();
				controller.state = 6;
				continue;
			case 6:
				if (!controller.isStageDone())
					break;
				continue;
			}
			controller.stopFeeding(false);
		}
		// The GL video filter is stopped on this thread once the loop ends.
		FilterRenderer renderer = (FilterRenderer) controller
				.getFilter(MediaFilterId.MediaFilterId_VideoGLFilter.ordinal());
		if (null != renderer)
			renderer.onStop();
	}
}
