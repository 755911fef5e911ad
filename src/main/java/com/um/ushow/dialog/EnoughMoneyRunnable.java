package com.um.ushow.dialog;

import com.ys.youshow.R;

/**
 * Shows a PromptDialog with the enough_money text over the owner's activity. Its left button is
 * top-up and its right is return, and both listeners reach the owner through this runnable.
 */
class EnoughMoneyRunnable implements Runnable {

	final SofaDialog owner;

	EnoughMoneyRunnable(final SofaDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		final PromptDialog oDialog = new PromptDialog(owner.activity, owner.activity.getString(R.string.enough_money), true);
		oDialog.setButtonTexts(owner.activity.getString(R.string.top_up), owner.activity.getString(R.string.return_back));
		oDialog.setLeftListener(new TopUpClickListener2(this));
		oDialog.setRightListener(new ReturnClickListener(this));
		oDialog.setCancelable(true);
		oDialog.show();
	}

}
