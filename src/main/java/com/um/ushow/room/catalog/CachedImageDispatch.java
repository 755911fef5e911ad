package com.um.ushow.room.catalog;

import android.graphics.drawable.Drawable;

/**
 * Hands a drawable found in the soft cache to the listener.
 */
class CachedImageDispatch extends LoadedImageDispatch {
	/**
	 * Behaves as a loaded dispatch, so it too is dropped once the loader is disabled.
	 */
	CachedImageDispatch(ImageLoader loader, ImageLoadListener callback, Integer position, String url, Drawable drawable) {
		super(loader, callback, position, url, drawable);
	}
}
