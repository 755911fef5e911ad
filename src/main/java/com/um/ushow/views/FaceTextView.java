/*
 * A TextView subclass with only the two XML-inflation constructors and no behaviour of its own.
 */
package com.um.ushow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FaceTextView extends TextView
{
	public FaceTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public FaceTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
