/*
 * Callback receiving a loaded BitmapDrawable along with caller-supplied extra data.
 */
package com.um.ushow.util;

import android.graphics.drawable.BitmapDrawable;

public interface ImageLoadCallback {

	public void onImageLoaded(BitmapDrawable bitmapDrawable, Object extraData);
}
