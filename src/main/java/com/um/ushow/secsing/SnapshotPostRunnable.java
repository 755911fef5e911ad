/*
 * Asks the snapshot's activity to refresh its post image from the newly stored path.
 */
package com.um.ushow.secsing;

class SnapshotPostRunnable implements Runnable {
	
	final SnapshotRunnable parent;

	SnapshotPostRunnable(SnapshotRunnable runnable) {
		super();
		this.parent = runnable;
	}

	@Override
	public void run() {
		this.parent.activity.updatePostImage();
	}
	
}
