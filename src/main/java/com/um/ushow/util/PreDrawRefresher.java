/*
 * Once the view's size is known just before drawing, loads the image at url at once through
 * ImageWorker.loadDrawable, sized to the view, and shows it. It runs only once.
 */
package com.um.ushow.util;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

class PreDrawRefresher implements ViewTreeObserver.OnPreDrawListener {
	private final String url;
	private final ImageView imageView;

	final ImageWorker worker;

	PreDrawRefresher(ImageWorker imageWorker, ImageView targetView, String imageUrl) {
		worker = imageWorker;
		imageView = targetView;
		url = imageUrl;
	}

	@Override
	public boolean onPreDraw() {
		// Remove this listener so this doesn't get called again.
		imageView.getViewTreeObserver().removeOnPreDrawListener(this);
		BitmapDrawable drawable = worker.loadDrawable(url, imageView.getWidth(), imageView.getHeight());
		if(drawable != null){
			imageView.setImageDrawable(drawable);
		}
		// The callback runs even when loading failed, receiving null, with the ImageView as extra
		// data. Its exceptions are swallowed so drawing goes on.
		if(worker.loadCallback != null){
			try {
				worker.loadCallback.onImageLoaded(drawable, imageView);
			} catch (Exception e) {
			}
		}
		return true;
	}
	
}
