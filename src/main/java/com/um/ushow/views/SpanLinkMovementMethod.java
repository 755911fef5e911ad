/*
 * A shared link movement method that maps a down or up touch to the character under it and
 * triggers a ClickableSpan there or, failing that, a ClickableTagSpan: down selects the span's
 * range and up calls its onClick. Touches over plain text clear the selection and are reported as
 * unhandled.
 */
package com.um.ushow.views;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanLinkMovementMethod extends LinkMovementMethod {
	private static SpanLinkMovementMethod instance;

	/**
	 * Created lazily on first call, without locking.
	 */
	public static SpanLinkMovementMethod getInstance() {
		if (instance == null)
			instance = new SpanLinkMovementMethod();
		return instance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Converts view coordinates to layout coordinates by removing padding and adding
			// scroll, so the offset lookup finds the character actually under the finger.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			ClickableSpan[] link = buffer.getSpans(off,
					off, ClickableSpan.class);
			// Both lookups use the single offset off; when several spans overlap there, only the
			// first returned is used.
			ClickableTagSpan[] tags = buffer.getSpans(off, off, ClickableTagSpan.class);
			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					link[0].onClick(widget);
				} else if (action == MotionEvent.ACTION_DOWN) {
					Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
							buffer.getSpanEnd(link[0]));
				}
				return true;
			}
			if (tags.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					tags[0].onClick(widget);
				} else if (action == MotionEvent.ACTION_DOWN) {
					Selection.setSelection(buffer, buffer.getSpanStart(tags[0]),
							buffer.getSpanEnd(tags[0]));
				}
				return true;
			}

			Selection.removeSelection(buffer);
		}
		// Move and other actions skip the span handling and also return false.
		return false;
	}
}
