/*
 * Completes an async load started by HtmlImageGetter. Every ImageSpan whose drawable is the given
 * placeholder is replaced by the loaded image, scaled to the text size, over the same range with
 * the same flags and alignment. The view's text is then set again from the builder.
 */
package com.um.ushow.feed;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.um.ushow.util.ImageLoadCallback;

class ImageSpanUpdater implements ImageLoadCallback {
	
	final HtmlImageGetter owner;
	private final SpannableStringBuilder builder;
	private final Drawable placeholder;
	private final TextView view;
	
	ImageSpanUpdater(HtmlImageGetter o, SpannableStringBuilder ssb, Drawable d, TextView v) {
		owner = o;
		builder = ssb;
		placeholder = d;
		view = v;
	}
	
	@Override
	public void onImageLoaded(BitmapDrawable result, Object token) {
		// If the result or the token is null, nothing is placed and the placeholder stays.
		if ((result == null) || (token == null))
			return;
		
		// The span array is a snapshot taken before any edits, so removing and adding spans inside
		// the loop does not affect the iteration.
		Object[] spans = builder.getSpans(0, builder.length(), Object.class);
		for (int i = 0; i < spans.length; ++i) {
			if (spans[i] instanceof ImageSpan) {
				ImageSpan span = (ImageSpan) spans[i];
				// Matched by identity with the exact placeholder object, so other image spans in
				// the same text are left alone.
				if (span.getDrawable() == placeholder) {
					final int start = builder.getSpanStart(spans[i]);
					final int end = builder.getSpanEnd(spans[i]);
					final int flags = builder.getSpanFlags(spans[i]);
					float ratio = view.getTextSize() / result.getIntrinsicHeight();
					
					builder.removeSpan(span);
					result.setBounds(0, 0, 
							(int)(result.getIntrinsicWidth() * ratio), 
							(int)(result.getIntrinsicHeight() * ratio));
					ImageSpan newspan = new ImageSpan(result, span.getVerticalAlignment());
					builder.setSpan(newspan, start, end, flags);
					view.setText(builder);
				}
			}
		}
	}
}
