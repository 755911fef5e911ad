package com.um.ushow.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A comment line whose name spans can be tapped (CommentClickSpan). A tap on a span does not also
 * count as a click on the whole line, and a span does not fire after a long press.
 */
public class CommentTextView extends TextView {
	private boolean longPressed;
	private boolean suppressClick;

	public CommentTextView(Context context) {
		super(context);
	}

	public CommentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean getLongPressed() {
		return longPressed;
	}

	public void setSuppressClick(boolean suppressClick) {
		this.suppressClick = suppressClick;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Both flags are reset at the start of each touch, so an earlier gesture cannot
			// swallow this one.
			longPressed = false;
			suppressClick = false;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performLongClick() {
		// Remembers whether the long click was handled, so a span can skip the tap that ends the
		// long press.
		longPressed = super.performLongClick();
		return longPressed;
	}

	@Override
	public boolean performClick() {
		if (suppressClick) {
			// Cleared so only the one click after a span tap is swallowed; true reports it
			// handled.
			suppressClick = false;
			return true;
		}
		return super.performClick();
	}
}
