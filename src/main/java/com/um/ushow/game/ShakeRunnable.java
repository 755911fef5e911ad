/*
 * Loads the scale-shake animation, attaches a ShakeEndListener so its end schedules the black
 * market hide, and plays it on the black market image.
 */
package com.um.ushow.game;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ys.youshow.R;

class ShakeRunnable implements Runnable {
	final STIslandActivity activity;
	
	ShakeRunnable(STIslandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.stisland_scale_new_shake);
		animation.setAnimationListener(new ShakeEndListener(this));
		activity.blackMarketScaleIv.startAnimation(animation);
	}
}
