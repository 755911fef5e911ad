/*
 * Retries loadChats after the 100 ms delay that loadChats posts while a load is running.
 */
package com.um.ushow.im;

class ReloadRunnable implements Runnable {

	final ChatListController controller;
	
    ReloadRunnable(ChatListController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.loadChats();
	}
}
