/*
 * The tap callback set on each photo's zoom attacher; it ignores taps.
 */
package com.um.ushow.main.photoview;

import android.view.View;

import com.um.ushow.main.photoview.util.OnViewTapListener;

class PhotoTapListener implements OnViewTapListener {
	final PhotoViewFragment fragment;

	PhotoTapListener(final PhotoViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onViewTap(View view, float x, float y) {
	}
}
