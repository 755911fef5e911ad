/*
 * Poll loop for PayOrderQueue: while polling is true, it queries one order, then sleeps ten
 * seconds.
 */
package com.um.ushow.pay;

class PollTask implements Runnable {
	final PayOrderQueue owner;

	/**
	 * Constructor.
	 */
	PollTask(PayOrderQueue payOrderQueue) {
		owner = payOrderQueue;
	}

	@Override
	public void run() {
		while(owner.polling) {
			try {
				owner.queryNextOrder();
				Thread.sleep(10*1000);
			}catch(InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
