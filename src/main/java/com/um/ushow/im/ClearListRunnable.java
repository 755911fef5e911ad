/*
 * Retries ChatListController.clear after the delay that clear posted while a load was running.
 */
package com.um.ushow.im;

class ClearListRunnable implements Runnable {

	final ChatListController controller;
	
    ClearListRunnable(ChatListController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.clear();
	}

}
