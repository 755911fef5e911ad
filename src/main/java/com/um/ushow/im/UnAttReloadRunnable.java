package com.um.ushow.im;

/**
 * Loads the unattended chats again after a load that was still running.
 */
class UnAttReloadRunnable implements Runnable {
	final ChatUnAttListActivity activity;

	UnAttReloadRunnable(ChatUnAttListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadData();
	}
}
