/*
 * Shows a centred row of round dots, one child view per page, painting the current page's dot
 * white and the others grey. setPageCount rebuilds the dots and clamps the kept page into range;
 * setCurrentPage only repaints children that already exist, so nothing shows before setPageCount.
 */
package com.um.ushow.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/** A row of page dots under a pager: one dot a page, the current one highlighted. */
public class IndicatorLayout extends LinearLayout {
	private int currentPage;

	public IndicatorLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public IndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setPageCount(int count) {
		removeAllViews();
		// Six dp: at density 2.0 each dot is 12 px square with 6 px margins.
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(size / 2, size / 2, size / 2, size / 2);
			addView(dot, params);
		}
		// A count of 0 clamps to page 0 over no dots.
		currentPage = Math.max(0, Math.min(currentPage, count - 1));
		setCurrentPage(currentPage);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int page) {
		currentPage = page;
		for (int i = 0; i < getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == page ? Color.WHITE : Color.GRAY);
			getChildAt(i).setBackgroundDrawable(dot);
		}
	}
}
