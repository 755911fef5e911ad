/*
 * Starts the DiggingPopup animation when run; DiggingPopup posts it after showing the popup.
 */
package com.um.ushow.game;

class StartAnimationTask implements Runnable {
	final DiggingPopup owner;

	StartAnimationTask(DiggingPopup owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.animation.start();
	}
}
