/*
 * Carries one deferred command 31 notification posted by IMUIHandler. When run, it delivers the
 * saved reply to the listeners and then clears the owner's switch flag, so the next switch starts
 * fresh.
 */
package com.um.ushow.im.core;

import android.os.Parcelable;

class NotifyRunnable implements Runnable {
	
	final IMUIHandler owner;
	private final int cmd,retCode;
	private final String retDesc;
	private final Parcelable packet;
	
	NotifyRunnable(IMUIHandler owner, int cmd, int retCode, String retDesc, Parcelable packet){
		this.owner = owner;
		this.cmd = cmd;
		this.retCode = retCode;
		this.retDesc = retDesc;
		this.packet = packet;
	}

	@Override
	public void run() {
		owner.notifyListeners(cmd, retCode, retDesc, packet);
		owner.micSwitching = false;
	}
}
