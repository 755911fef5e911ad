package com.um.ushow.main.photoview.util;

import android.view.View;

/** A single tap on a PhotoZoomAttacher's image, at (x, y) in the view. */
public interface OnViewTapListener {
	/**
	 * Called only once a double tap is ruled out; x and y are in view coordinates.
	 */
	void onViewTap(View view, float x, float y);
}
