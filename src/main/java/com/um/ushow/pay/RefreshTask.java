/*
 * Runnable that closes the loading dialog of the activity held by an AlipayHandler.
 */
package com.um.ushow.pay;

class RefreshTask implements Runnable {
	final  AlipayHandler owner;

	RefreshTask(AlipayHandler alipayHandler)
	{
		this.owner = alipayHandler;
	}

	@Override
	public void run() {
		owner.activity.dismissLoadDialog();
	}
}
