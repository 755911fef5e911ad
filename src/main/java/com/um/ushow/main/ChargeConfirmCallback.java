/*
 * Score dialog listener whose reject action records in the prompt preferences that the given user
 * was notified, then calls handleBack on the screen.
 */
package com.um.ushow.main;

import com.um.ushow.PromptPrefs;
import com.um.ushow.dialog.ScoreListener;

class ChargeConfirmCallback implements ScoreListener {
	final UShow show;
	private final PromptPrefs store;
	private final long userId;
	
	ChargeConfirmCallback(UShow show, PromptPrefs store, long userId) {
		this.show = show;
		this.store = store;
		this.userId = userId;
	}
	
	@Override
	public void onReject() {
		store.markUserNotified(userId);
		show.handleBack();

	}
}
