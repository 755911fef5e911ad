package com.um.ushow.pay;

/** Shows the fail dialog with the given text.
 */
class DelayedFailDialogRunnable implements Runnable {
	final WoPayActivity activity;
	private final String message;

	/**
	 * The text is kept as given and passed unchanged to showFailDialog.
	 */
	DelayedFailDialogRunnable(WoPayActivity woPayActivity, String text) {
		this.activity = woPayActivity;
		this.message = text;
	}
		   
	/**
	 * The text is fixed at construction, so every run shows the same message.
	 */
	@Override
	public void run() {
		activity.showFailDialog(this.message);
	}
	
}
