/*
 * Drives a seat's incoming animation in a SofaDialog. When the animation starts, and only if a
 * bitmap was given, it posts an AlbumAnimationRunnable on the owner's handler to play the outgoing
 * image. When it ends, it hides the owner's incoming view and fills the seat's icon with its
 * avatar and its name with the owner's display name.
 */
package com.um.ushow.dialog;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

class AlbumAnimationListener implements Animation.AnimationListener {

	final SofaDialog owner;

	private final Bitmap bitmap;
	private final Animation animation;
	private final SeatView holder;
	private final int[] location;
	private final Animation endAnimation;

	AlbumAnimationListener(final SofaDialog owner, final Bitmap bitmap, final Animation animation, final SeatView holder, final int[] location,
			final Animation endAnimation) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.animation = animation;
		this.holder = holder;
		this.location = location;
		this.endAnimation = endAnimation;
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		owner.inAnimView.setVisibility(View.GONE);
		holder.iconView.setImageBitmap(holder.avatar);
		holder.nameView.setText(owner.ownerInfo.getDisplayName());
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {}

	@Override
	public void onAnimationStart(final Animation animation) {
		// The delay uses the stored animation's duration, not the callback argument: a 500 ms
		// animation posts the runnable at 300 ms, so the outgoing image begins before the incoming
		// one ends.
		if (bitmap != null)
			owner.handler.postDelayed(new AlbumAnimationRunnable(this, bitmap, location, holder, endAnimation), this.animation.getDuration() - 200);
	}

}
