/*
 * Turns GestureDetector callbacks into HorizontalListView actions: down and fling go to the list,
 * scrolls accumulate into nextScrollX and request layout, and taps and long presses are mapped
 * from the touched child to an adapter position for the item listeners. Child indices are offset
 * by firstAdapterIndex to get adapter positions, and clicksBlocked suppresses every click and
 * long-click delivery.
 */
package com.um.ushow.views;

import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

class HorizontalListGestureListener extends GestureDetector.SimpleOnGestureListener {
	final HorizontalListView listView;
	
	HorizontalListGestureListener(HorizontalListView listView){
		this.listView = listView;
	}
	
	@Override
    public boolean onDown(MotionEvent event) {
        return listView.handleDown(event);
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        return listView.handleFling(event1, event2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        // Once a scroll starts the parent is kept from intercepting, and the touch-scroll state is
        // set before the pressed highlight is cleared.
        listView.disallowParentIntercept(true);
        listView.setScrollState(
                HorizontalListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);

        listView.releasePressedChild();

        // distanceX is positive when the finger moves left, so the target scroll grows; the list
        // applies it on the layout pass requested below.
        listView.nextScrollX += (int) distanceX;

        listView.handleScrollDelta(Math.round(distanceX));

        listView.requestLayout();

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        listView.releasePressedChild();

        int position = listView.getChildIndexAt((int) e.getX(), (int) e.getY());
        if (position >= 0 && !listView.clicksBlocked) {
            View itemView = listView.getChildAt(position);
            AdapterView.OnItemLongClickListener onItemLongClickListener=listView.getOnItemLongClickListener();
            if (onItemLongClickListener != null) {
                // Child 2 with firstAdapterIndex 10 is adapter item 12.
                final int itemPosition = listView.firstAdapterIndex + position;
                final long itemId =  listView.adapter.getItemId(itemPosition);
                boolean handled = onItemLongClickListener.onItemLongClick( listView, itemView, itemPosition, itemId);
                // Haptic feedback is given only when the listener reports it consumed the long
                // press.
                if (handled) {
                    listView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                }
            }
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        listView.releasePressedChild();

        AdapterView.OnItemClickListener onItemClickListener = listView.getOnItemClickListener();
        int position = listView.getChildIndexAt((int) event.getX(), (int) event.getY());
        // A hit child with an item listener consumes the tap; otherwise it falls through to the
        // view-wide click listener below.
        if (position >= 0 && !listView.clicksBlocked) {
            View itemView = listView.getChildAt(position);
            final int itemPosition = listView.firstAdapterIndex + position;

            if (onItemClickListener != null) {
                final long itemId = listView.adapter.getItemId(itemPosition);
                onItemClickListener.onItemClick(listView, itemView, itemPosition, itemId);
                return true;
            }
        }

        // Reached when no child was hit or no item listener is set; the view's own click listener
        // fires, yet false is returned either way.
        if (listView.clickListener != null && !listView.clicksBlocked) {
            listView.clickListener.onClick(listView);

        }

        return false;
    }
}
