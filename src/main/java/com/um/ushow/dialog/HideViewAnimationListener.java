package com.um.ushow.dialog;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the owner's outgoing animation view when an animation ends, so the image shown in it does
 * not stay on screen; start and repeat are ignored.
 */
class HideViewAnimationListener implements Animation.AnimationListener {

	final SofaDialog owner;

	HideViewAnimationListener(final SofaDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		owner.outAnimView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {}

	@Override
	public void onAnimationStart(final Animation animation) {}

}
