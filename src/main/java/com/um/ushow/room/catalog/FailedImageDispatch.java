/*
 * Carries a failed load's position and url, so the listener's onLoadFailed runs wherever this
 * Runnable is posted.
 */
package com.um.ushow.room.catalog;

/**
 * Reports a load that threw.
 */
class FailedImageDispatch implements Runnable {
	final ImageLoader loader;
	private final ImageLoadListener callback;
	private final Integer position;
	private final String url;

	FailedImageDispatch(ImageLoader loader, ImageLoadListener callback, Integer position, String url) {
		this.loader = loader;
		this.callback = callback;
		this.position = position;
		this.url = url;
	}

	@Override
	public void run() {
		// This is reported whether or not the loader is still enabled, unlike a loaded image.
		callback.onLoadFailed(position, url);
	}
}
