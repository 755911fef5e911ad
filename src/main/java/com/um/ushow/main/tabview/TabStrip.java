package com.um.ushow.main.tabview;

import android.content.Context;
import android.widget.LinearLayout;

/** The horizontal row that holds TabPageIndicator's tab views. */
class TabStrip extends LinearLayout {

	TabStrip(Context context, int defStyleAttr) {
		// No attribute set is given, so only the default style attribute styles the strip.
		super(context, null, defStyleAttr);
		setOrientation(HORIZONTAL);
	}
}
