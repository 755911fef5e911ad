/*
 * Closes the owning SofaDialog once an animation ends, through dismissDialog rather than dismiss;
 * start and repeat do nothing.
 */
package com.um.ushow.dialog;

import android.view.animation.Animation;

class AlbumDialogDismissListener implements Animation.AnimationListener {

	final SofaDialog owner;

	AlbumDialogDismissListener(final SofaDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		owner.dismissDialog();
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {}

	@Override
	public void onAnimationStart(final Animation animation) {}

}
