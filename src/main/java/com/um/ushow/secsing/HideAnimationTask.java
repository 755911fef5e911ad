/*
 * Runnable that ends the timeout wait display: it hides the timeout layout, stops the given frame
 * animation and then shows the preview loading indicator.
 */
package com.um.ushow.secsing;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

class HideAnimationTask implements Runnable {

	private final AnimationDrawable animation;
	final SecSingRecordActivity activity;

	HideAnimationTask(SecSingRecordActivity activity, AnimationDrawable animation) {
		super();
		this.activity = activity;
		this.animation = animation;
	}

	@Override
	public void run() {
		activity.timeoutLayout.setVisibility(View.GONE);
		animation.stop();
		activity.showPreviewLoading();
	}
}
