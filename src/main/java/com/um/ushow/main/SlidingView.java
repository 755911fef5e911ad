package com.um.ushow.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * UShow's root: the menu (first child, hidden while closed) lies behind the content (last child),
 * which moves right to show it. A drag to the right on the content opens the menu where setScrollable allows it; a drag
 * to the left or a tap on the moved content closes it.
 */
public class SlidingView extends FrameLayout {
	private boolean leftScrollable;
	private boolean menuShowing;
	private float downX;
	private final int touchSlop;

	public SlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private View content() {
		return getChildAt(getChildCount() - 1);
	}

	/** Shows the content (closes the menu). */
	public void show() {
		menuShowing = false;
		content().setTranslationX(0);
		// The hidden menu takes no touches and is not drawn behind the content.
		getChildAt(0).setVisibility(INVISIBLE);
	}

	public void showMenu() {
		menuShowing = true;
		getChildAt(0).setVisibility(VISIBLE);
		// The menu's width is 0 before layout, so then this shifts nothing.
		content().setTranslationX(getChildAt(0).getWidth());
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** There is no right menu, so only the left flag counts. */
	public void setScrollable(boolean left, boolean right) {
		leftScrollable = left;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			// While the menu is open, a touch on the moved content is taken here, so the tap
			// closes the menu instead of reaching the content.
			return menuShowing && downX > getChildAt(0).getWidth();
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - downX;
			// Taken only past the touch slop, so taps and small moves still reach children. Left
			// drags close, and right drags open only when leftScrollable.
			return menuShowing ? dx < -touchSlop : leftScrollable && dx > touchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			float dx = ev.getX() - downX;
			if (!menuShowing && dx > touchSlop) {
				showMenu();
			} else if (menuShowing && (dx < -touchSlop || downX > getChildAt(0).getWidth())) {
				show();
			}
		}
		// Keeps the gesture, so the UP arrives here.
		return true;
	}
}
