package com.um.ushow.views;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

/** An image tag in a text that can be tapped (SpanLinkMovementMethod dispatches the tap). */
public abstract class ClickableTagSpan extends ImageSpan {

	/**
	 * verticalAlignment takes ImageSpan's ALIGN_BOTTOM or ALIGN_BASELINE.
	 */
	public ClickableTagSpan(Drawable drawable, int verticalAlignment) {
		super(drawable, verticalAlignment);
	}

	/**
	 * Runs on a tap on this image; widget is the view showing the text.
	 */
	public abstract void onClick(View widget);
}
