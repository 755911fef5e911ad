/*
 * Deferred task, posted by CommentInputPopup.show, that calls showInput on the popup's input view.
 */
package com.um.ushow.feed;

class CommentInputShowRunnable implements Runnable {
	
	final CommentInputPopup owner;
	
	CommentInputShowRunnable(CommentInputPopup o) {
		owner = o;
	}
	
	@Override
	public void run() {
		owner.inputView.showInput();
	}
}
