/*
 * Callback for a fragment's image load: it hides the loading spinner, updates the zoom attacher
 * for the new image and keeps the drawable for getDrawable.
 */
package com.um.ushow.main.photoview;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.um.ushow.util.ImageLoadCallback;

class PhotoLoadListener implements ImageLoadCallback {
	final PhotoViewFragment fragment;

	PhotoLoadListener(final PhotoViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onImageLoaded(BitmapDrawable drawable, Object tag) {

		fragment.progressBar.setVisibility(View.GONE);
		fragment.attacher.update();
		fragment.drawable = drawable;
	}
}
