package com.um.ushow.room.catalog;

import android.graphics.drawable.Drawable;

/**
 * Result of an ImageLoader.load; both methods run on the thread that created the loader.
 */
public interface ImageLoadListener {
	/**
	 * position is the caller's own key, handed back unchanged together with the url.
	 */
	void onLoadFailed(Integer position, String url);

	void onLoaded(Integer position, String url, Drawable drawable);
}
