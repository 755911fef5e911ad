/*
 * Moves itself by rewriting the window layout params it was given on each frame of a 0-to-1
 * animator. Frames reach the screen only while the view is attached, and release removes it.
 */
package com.um.ushow.room.gift;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * A small window showing a sent gift's image that flies from where it was picked to the receiver
 * in one second, then removes itself.
 */
class PreviewStage extends View implements ValueAnimator.AnimatorUpdateListener {
	private WindowManager.LayoutParams params;
	private ValueAnimator animator;
	private float fromX, fromY, toX, toY;

	PreviewStage(Context context) {
		super(context);
	}

	void startMove(WindowManager.LayoutParams params, float fromX, float fromY, float dx, float dy,
			float toX, float toY, int offset) {
		this.params = params;
		this.fromX = fromX + dx;
		// The start point is the pick position shifted by dx and dy, with offset added to y only;
		// for example, fromY 100, dy 20 and offset 50 give 170.
		this.fromY = fromY + dy + offset;
		this.toX = toX;
		this.toY = toY;
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(1000);
		animator.addUpdateListener(this);
		animator.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float f = (Float) animation.getAnimatedValue();
		// Linear interpolation: at f 0.5, moving from x 0 to x 200 puts the window at x 100.
		params.x = (int) (fromX + (toX - fromX) * f);
		params.y = (int) (fromY + (toY - fromY) * f);
		WindowManager wm = (WindowManager) getContext().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Once the value reaches 1, the window is removed instead of being moved to the end point.
		if (f >= 1f) {
			release();
		} else if (getParent() != null) {
			wm.updateViewLayout(this, params);
		}
	}

	void release() {
		if (animator != null) {
			animator.removeAllUpdateListeners();
			animator.cancel();
			animator = null;
		}
		// Only an attached view is removed, and the animator is cleared once, so a second release
		// does nothing.
		if (getParent() != null) {
			((WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
					.removeViewImmediate(this);
		}
	}
}
