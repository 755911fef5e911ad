/*
 * Positions the wait-to-sing guide from the face mask button once layout has run. Its top margin
 * becomes the button's bottom minus 10dp.
 */
package com.um.ushow.secsing;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.um.ushow.util.AppUtil;

class WaitSingGuidePreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final FaceMaskPanel owner;WaitSingGuidePreDrawListener(FaceMaskPanel owner){this.owner=owner;}
	
	@Override
	public boolean onPreDraw() {
		int aleft = owner.waitSingGuideLayout.getLeft();
		int panCenter = aleft + ( owner.waitSingGuideLayout.getRight() - owner.waitSingGuideLayout.getLeft() )/2;
		// A zero center means the guide is not laid out yet, so the listener stays registered. For
		// example, a guide spanning 100–300 has center 200; a button center of 150 then gives
		// rightMargin 50.
		if( panCenter!=0) {
			owner.waitSingGuideLayout.getViewTreeObserver().removeOnPreDrawListener(this);
			int left2 = owner.faceMaskBtn.getLeft();
			int center2 = left2 + ( owner.faceMaskBtn.getRight() - owner.faceMaskBtn.getLeft() )/2;
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)owner.waitSingGuideLayout.getLayoutParams();
			params.topMargin = owner.faceMaskBtn.getBottom() - AppUtil.dp2px(owner.activity,10.0F);
			if( center2< panCenter)
				params.rightMargin = panCenter - center2;
			owner.waitSingGuideLayout.setLayoutParams(params);
		}
		return true;
	}

}
