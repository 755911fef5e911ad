package com.um.ushow.dialog;

/**
 * Opens a new SofaDialog for the owner's activity and room when run, typically after being posted
 * to a handler.
 */
class AlbumDialogShowRunnable implements Runnable {

	final SofaDialog owner;

	AlbumDialogShowRunnable(final SofaDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		new SofaDialog(owner.activity, owner.roomId).show();
	}

}
