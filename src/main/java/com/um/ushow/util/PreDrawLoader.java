/*
 * Defers an image load until the view is about to draw, so its measured width and height can size
 * the decode. It runs once, then hands url, placeholder and size to ImageWorker.executeLoad.
 */
package com.um.ushow.util;

import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

class PreDrawLoader implements ViewTreeObserver.OnPreDrawListener {
	private final String url;
	private final ImageView imageView;
	private final Drawable placeholder;

	final ImageWorker worker;

	PreDrawLoader(ImageWorker imageWorker, ImageView targetView, String imageUrl, Drawable defaultDrawable) {
		worker = imageWorker;
		imageView = targetView;
		url = imageUrl;
		placeholder = defaultDrawable;
	}

	@Override
	public boolean onPreDraw() {
		// Remove this listener so this doesn't get called again.
		imageView.getViewTreeObserver().removeOnPreDrawListener(this);
		worker.executeLoad(url, placeholder, imageView, imageView.getWidth(), imageView.getHeight(), null);
		// Returning true lets the current frame draw.
		return true;
	}
	
}
