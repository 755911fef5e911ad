/*
 * Runnable that, when run, asks the application-wide gift state to refresh its gifts.
 */
package com.um.ushow.main;

import com.um.ushow.UShowApp;

class RefreshRunnable implements Runnable {
	final UShow show;
	
	RefreshRunnable(UShow show) {
		this.show = show;
	}
	
	@Override
	public void run() {
		UShowApp.getInstance().getGiftState().refreshGifts();
	}
}
