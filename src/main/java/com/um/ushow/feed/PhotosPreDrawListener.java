/*
 * Runs layoutPhotos once just before the next draw, then unregisters itself; returning true lets
 * that draw go ahead.
 */
package com.um.ushow.feed;

import android.view.ViewTreeObserver;

class PhotosPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final FeedPhotosView photosView;

	PhotosPreDrawListener(FeedPhotosView view) {
		this.photosView = view;
	}

	@Override
	public boolean onPreDraw() {
		photosView.getViewTreeObserver().removeOnPreDrawListener(this);
		photosView.layoutPhotos();
		return true;
	}
}
