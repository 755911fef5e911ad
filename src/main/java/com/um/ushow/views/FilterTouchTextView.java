/*
 * A TextView that refuses every touch event, so neither it nor its listeners see any touches.
 */
package com.um.ushow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/* 继承自TextView，拦截手指触碰事件
 */
public class FilterTouchTextView extends TextView
{

	public FilterTouchTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public FilterTouchTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Returning false reports the event as unhandled. After an ACTION_DOWN is refused, the
		// parent sends this view no more events from that gesture.
		return false;
	}
}
