/*
 * Opens tapped links in a TextView through UShowHelper.openUrl. On finger-up, the touch is mapped
 * to a character offset, and the event is consumed when a URLSpan covers that offset. Every other
 * touch, and a lift away from any link, goes to LinkMovementMethod.
 */
package com.um.ushow.util;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/** Links in a text open inside the app (UShowHelper.openUrl) instead of in a browser. */
class ClickableLinkMethod extends LinkMovementMethod {
	private final Context context;

	ClickableLinkMethod(Context context) {
		this.context = context;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Touch coordinates are shifted by the padding and scroll to get a position inside the
			// text layout.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
			// When spans overlap at the offset, the first one returned is used.
			URLSpan[] links = buffer.getSpans(off, off, URLSpan.class);
			if (links.length > 0) {
				UShowHelper.openUrl(context, links[0].getURL(), null);
				return true;
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}
}
