/*
 * A GridView that measures itself at the full height of all its rows, so all of them are shown at
 * once.
 */
package com.um.ushow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridView extends GridView
{
	public CustomGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public CustomGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CustomGridView(Context context)
	{
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// 展开全部行，不在内部滚动
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is the largest size that fits MeasureSpec's size bits, since the
		// top two bits hold the mode. AT_MOST lets the grid report its whole content height.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
