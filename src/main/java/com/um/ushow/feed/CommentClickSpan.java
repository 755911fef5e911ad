/*
 * Clickable text span that passes a tap to a CommentClickListener, along with the comment and
 * position it was built with. A tap that comes after a long press on a CommentTextView is ignored.
 */
package com.um.ushow.feed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.um.ushow.httppacket.Feed;

class CommentClickSpan extends ClickableSpan {
	
	private int position;
	private Feed.Comment comment;
	private CommentClickListener listener;
	
	public CommentClickSpan(int p, Feed.Comment c, CommentClickListener l) {
		super();
		position = p;
		comment = c;
		listener = l;
	}

	@Override
	public void onClick(View widget) {
		if (widget instanceof CommentTextView) {
			final CommentTextView ctv = (CommentTextView) widget;
			
			// If there's any long press event occurred, do nothing
			if (ctv.getLongPressed())
				return;
			
			// Sets the view's suppress-click flag before the listener runs, and only when the host
			// is a CommentTextView.
			ctv.setSuppressClick(true);
		}
		
		if (listener != null) {
			listener.onCommentClick(widget, comment, position);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Draws the span text in one fixed color with no underline, instead of the default link
		// style.
		ds.setColor(-15329770);
		ds.setUnderlineText(false);
	}
	
}
