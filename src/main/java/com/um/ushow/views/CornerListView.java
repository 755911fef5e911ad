/*
 * A ListView that, on each touch-down, picks the pressed-row selector from the touched row's
 * position. With cornerStyle 1, the first, last and middle rows get different selector drawables.
 * Any other cornerStyle value uses menu_selector for every row. The event then passes to
 * ListView's normal interception.
 */
package com.um.ushow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.ys.youshow.R;

/*
 * 圆角
 */
public class CornerListView extends ListView
{
	/**
	 * Set by the caller. Only the value 1 turns on the position-dependent selectors.
	 */
	public int cornerStyle;

	public CornerListView(Context context)
	{
		super(context);
	}

	public CornerListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public CornerListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		int room_popmemu_item_bg = R.drawable.room_popmemu_item_bg;
		int menu_selector = R.drawable.menu_selector;

		switch (event.getAction())
		{

			case MotionEvent.ACTION_DOWN:

				int x = (int) event.getX();
				int y = (int) event.getY();
				// pointToPosition returns INVALID_POSITION when the touch misses every row, for
				// example below the last item; the selector is then left as it was.
				int position = pointToPosition(x, y);

				if (position != INVALID_POSITION)
				{
					if (position == 0)
					{
						// In a one-row list, row 0 is also the last row, so it gets
						// room_popmemu_item_bg rather than the top or bottom drawable.
						if (position == getAdapter().getCount() - 1)
							setSelector(cornerStyle == 1 ? room_popmemu_item_bg : menu_selector);
						else
							setSelector(cornerStyle == 1 ? R.drawable.popmemu_item_top : menu_selector);
					}
					else if (position == getAdapter().getCount() - 1)
					{
						setSelector(cornerStyle == 1 ? R.drawable.popmemu_item_bottom : menu_selector);
					}
					else
					{
						setSelector(cornerStyle == 1 ? room_popmemu_item_bg : menu_selector);
					}
				}
				break;
		}

		// Only the selector changes here; interception is decided entirely by ListView.
		return super.onInterceptTouchEvent(event);
	}

}
