/*
 * Calls PublishEngine.pumpFrame back to back, with no sleep, while running is set, so pumpFrame
 * alone sets the pace. stopAndJoin clears the flag, joins renderThread, then waits another 100 ms.
 */
package com.um.publish;

final class RenderThread extends Thread {

	/* 引用的外部类 */
	private PublishEngine owner;
	
	/* 内部线程构造函数 */
	private RenderThread(PublishEngine garbage) {
		super();
		owner = garbage;
	}
	
	/* 根据外部类创建内部线程 */
	static final RenderThread createInstance(PublishEngine garbage) {
		return (new RenderThread(garbage));
	}
	
	/* 删除线程 */
	public final void stopAndJoin() {
		try {
			owner.running = false;
			if (null != owner.renderThread) {
				owner.renderThread.join();
				sleep(100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void run() {
		while (owner.running) {
			owner.pumpFrame();
		}
	}
    
}
