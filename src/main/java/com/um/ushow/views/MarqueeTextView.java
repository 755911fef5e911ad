package com.um.ushow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A one-line TextView whose marquee runs without focus (several tabs scroll at once). */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
