/*
 * A TextView that horizontally centres its left compound drawable together with its text, by
 * shifting the canvas before TextView draws.
 */
package com.um.ushow.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableLeftCenterTextView extends TextView {

	public DrawableLeftCenterTextView(Context context) {
		super(context);
	}

	public DrawableLeftCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableLeftCenterTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas c) {
		Drawable[] drawables = getCompoundDrawables();
		if (drawables != null) {
			Drawable leftDrawable = drawables[0];
			if (leftDrawable != null) {
				float textWidth = getPaint().measureText(
						getText().toString());
				int drawablePadding = getCompoundDrawablePadding();
				int drawableWidth = 0;
				drawableWidth = leftDrawable.getIntrinsicWidth();
				// The content width is text width plus drawable width plus drawable padding. For
				// example, a view 300 wide with text 100, drawable 40 and padding 10 gives 150, so
				// the canvas shifts right by 75.
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				c.translate((getWidth() - bodyWidth) / 2, 0);
			}
		}
		super.onDraw(c);
	}
}
