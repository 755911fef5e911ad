/*
 * One-shot pre-draw hook that lines the select-song guide up with the select-song button once
 * sizes are known.
 */
package com.um.ushow.secsing;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ys.youshow.R;

/**
 * 调整新手引导的外边距
 * 
 *
 */
class LayoutMarginPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final SecSingRecordActivity activity;

	LayoutMarginPreDrawListener(SecSingRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {
		// The listener removes itself first, so the margin is set only once.
		activity.selectSongGuideLayout.getViewTreeObserver().removeOnPreDrawListener(this);
		View view = activity.selectSongLayout.findViewById(R.id.select_song_btn);
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) activity.selectSongGuideLayout.getLayoutParams();
		// This is the distance from the button's top to the bottom of its layout; for example, a
		// layout height of 300 and a button top of 80 give a bottom margin of 220.
		param.bottomMargin = activity.selectSongLayout.getBottom() - activity.selectSongLayout.getTop() - view.getTop();
		activity.selectSongGuideLayout.setLayoutParams(param);
		return true;
	}
}
