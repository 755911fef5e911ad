/*
 * Drives SyncPlayer audio by calling pumpAudio about every 5 ms at the platform's audio priority
 * (-16) until threadRunning is cleared, then sets ended. shutdown clears the flag, joins
 * renderThread and checks ended every 50 ms for up to 2 s, ignoring exceptions.
 */
package com.um.publish;

final class PollThread extends Thread {

	/* 引用的外部类 */
	private SyncPlayer controller;
	
	/* 内部线程构造函数 */
	private PollThread(SyncPlayer garbage) {
		super();
		controller = garbage;
	}
	
	/* 根据外部类创建内部线程 */
	static final PollThread createInstance(SyncPlayer garbage) {
		return (new PollThread(garbage));
	}
	
	/* 删除线程 */
	public final void shutdown() {
		try {
			controller.threadRunning = false;
			if (null != controller.renderThread) {
				controller.renderThread.join();
				long timeStart = System.currentTimeMillis();
				do {
					sleep(50);
				} while (!controller.ended && (System.currentTimeMillis()-timeStart) <= 2000);
			}
		} catch (Exception e) {}
	}
	
	@Override
	public final void run() {
		android.os.Process.setThreadPriority(-16);
		while (controller.threadRunning) {
			try {
				Thread.sleep(5);
			} catch (Exception e) {
			}
			controller.pumpAudio();
		}
		/* 确认正常退出 */
		controller.ended = true;
	}
    
}
