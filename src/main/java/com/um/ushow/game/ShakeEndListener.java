/*
 * Listens to the black market shake animation; when it ends, it asks the activity to schedule
 * hiding the black market.
 */
package com.um.ushow.game;

import android.view.animation.Animation;

class ShakeEndListener implements Animation.AnimationListener {
	final ShakeRunnable shake;
	
	ShakeEndListener(ShakeRunnable shake) {
		this.shake = shake;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		shake.activity.scheduleBlackMarketHide();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
