/*
 * Sets the face mask selection guide's bottom margin from the mask list's extent within
 * selectLayout, plus 8dp.
 */
package com.um.ushow.secsing;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.um.ushow.util.AppUtil;

class NewGuidePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final FaceMaskPanel owner;NewGuidePreDrawListener(FaceMaskPanel owner){this.owner=owner;}
	@Override
	public boolean onPreDraw() {
		int lstExt = owner.selectLayout.getBottom() - owner.selectLayout.getTop() - owner.maskListView.getTop() ;
		// Until layout yields a positive extent, the listener stays registered and retries on the
		// next draw.
		if( lstExt>0 ) {
			owner.selectNewGuideLayout.getViewTreeObserver().removeOnPreDrawListener(this);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)owner.selectNewGuideLayout.getLayoutParams();
			params.bottomMargin = lstExt + AppUtil.dp2px( owner.activity, 8.0F );
			owner.selectNewGuideLayout.setLayoutParams(params);
		}
		return true;
	}

}
