/*
 * Runnable that sets the owning popup's switching flag back to false when run.
 */
package com.um.ushow.room;

/**
 * 重置切换标志
 */
class ResetFlagRunnable implements Runnable {

	final AvSettingPopup	owner;

	ResetFlagRunnable(AvSettingPopup owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.switching = false;
	}
}
