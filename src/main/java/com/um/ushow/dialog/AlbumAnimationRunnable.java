/*
 * Plays the outgoing image for one seat once AlbumAnimationListener's delay has passed, reaching
 * the SofaDialog through the listener.
 */
package com.um.ushow.dialog;

import android.graphics.Bitmap;
import android.view.animation.Animation;

class AlbumAnimationRunnable implements Runnable {

	final AlbumAnimationListener parent;

	private final Bitmap bitmap;
	private final int[] location;
	private final SeatView holder;
	private final Animation animation;

	AlbumAnimationRunnable(final AlbumAnimationListener parent, final Bitmap bitmap, final int[] location, final SeatView holder, final Animation animation) {
		this.parent = parent;
		this.bitmap = bitmap;
		this.location = location;
		this.holder = holder;
		this.animation = animation;
	}

	@Override
	public void run() {
		// Passes location[0] and location[1], then the seat icon's current width and height, and
		// finally the end animation handed over by the listener.
		parent.owner.showSignImage(parent.owner.outAnimView, bitmap, location[0], location[1], holder.iconView.getWidth(), holder.iconView.getHeight(), animation);
	}

}
