/*
 * One-shot pre-draw hook: on the first draw it removes itself and selects the video filter title,
 * now that titles have sizes.
 */
package com.um.ushow.secsing;

import android.view.ViewTreeObserver;

class TitleUnderlinePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final PreviewController owner;TitleUnderlinePreDrawListener(PreviewController owner){this.owner=owner;}
	
	@Override
	public boolean onPreDraw() {
		owner.videoFilterTitle.getViewTreeObserver().removeOnPreDrawListener(this);
		owner.selectTitle(owner.videoFilterTitle);
		return true;
	}

}
