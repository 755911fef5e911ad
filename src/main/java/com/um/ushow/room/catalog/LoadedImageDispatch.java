package com.um.ushow.room.catalog;

import android.graphics.drawable.Drawable;

/**
 * Hands a downloaded drawable (possibly null) to the listener, unless the loader was disabled
 * meanwhile.
 */
class LoadedImageDispatch implements Runnable {
	final ImageLoader loader;
	private final ImageLoadListener callback;
	private final Integer position;
	private final String url;
	private final Drawable drawable;

	LoadedImageDispatch(ImageLoader loader, ImageLoadListener callback, Integer position, String url, Drawable drawable) {
		this.loader = loader;
		this.callback = callback;
		this.position = position;
		this.url = url;
		this.drawable = drawable;
	}

	@Override
	public void run() {
		// Checked when the task runs, not when it is queued, so disabling the loader drops results
		// already on their way; a null drawable is still reported as loaded.
		if (loader.enabled) {
			callback.onLoaded(position, url, drawable);
		}
	}
}
