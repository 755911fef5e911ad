/*
 * Keeps only the adapter views that overlap the visible width as children and places them by a
 * horizontal scroll offset. handleDown, handleFling and handleScrollDelta update the scroll state.
 * Each onLayout then advances nextScrollX from the Scroller during a fling and clamps it to
 * 0..maxX. Next it drops children that moved out of sight, adds adapter views at either edge, and
 * lays the row out. firstAdapterIndex and lastAdapterIndex track which adapter positions the
 * children hold. maxX stays unbounded until the last item has been added.
 */
package com.um.ushow.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A horizontally scrolling list of adapter views. Gestures come in through
 * HorizontalListTouchListener / HorizontalListGestureListener; a scroll or fling sets nextScrollX
 * and requests a layout, which adds the views coming into sight and drops those leaving it.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	public interface OnScrollStateChangedListener {
		public enum ScrollState {
			SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
		}

		public void onScrollStateChanged(ScrollState scrollState);
	}

	ListAdapter adapter;
	boolean dataChanged;
	boolean lowDataNotified;
	boolean clicksBlocked;
	/**
	 * The offset the next layout moves to. currentX holds the offset the last layout applied, and
	 * their difference is how far the row moves.
	 */
	int nextScrollX;
	int firstAdapterIndex;
	OnClickListener clickListener;
	final GestureDetector gestureDetector;

	private int currentX;
	/**
	 * -1 means no adapter position is shown yet, so fill starts at position 0.
	 */
	private int lastAdapterIndex = -1;
	/**
	 * Stays unbounded until fill adds the last adapter item, so a fling has no right limit before
	 * then.
	 */
	private int maxX = Integer.MAX_VALUE;
	/**
	 * The x of the first child's left edge at the current scroll.
	 */
	private int leftOffset;
	private final Scroller scroller;
	private View pressedChild;
	private OnScrollStateChangedListener.ScrollState scrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;
	private final DataSetObserver observer = new HorizontalListDataObserver(this);

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new HorizontalListGestureListener(this));
		setOnTouchListener(new HorizontalListTouchListener(this));
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		// The old adapter is unregistered first, so its changes no longer reach this view.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// reset clears all children and scroll state, so the new adapter starts from position 0.
		reset();
	}

	@Override
	public View getSelectedView() {
		// No selection is kept, and setSelection does nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	void reset() {
		removeAllViewsInLayout();
		firstAdapterIndex = 0;
		lastAdapterIndex = -1;
		currentX = 0;
		nextScrollX = 0;
		leftOffset = 0;
		maxX = Integer.MAX_VALUE;
		requestLayout();
	}

	void releasePressedChild() {
		if (pressedChild != null) {
			pressedChild.setPressed(false);
			pressedChild = null;
		}
	}

	void disallowParentIntercept(boolean disallow) {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(disallow);
		}
	}

	void setScrollState(OnScrollStateChangedListener.ScrollState state) {
		scrollState = state;
	}

	/** Index of the visible child under (x, y), or -1. */
	int getChildIndexAt(int x, int y) {
		Rect rect = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).getHitRect(rect);
			if (rect.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	boolean handleDown(MotionEvent e) {
		// A touch that stops a fling is not a click.
		clicksBlocked = !scroller.isFinished();
		// Stops any fling under way.
		scroller.forceFinished(true);
		setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
		releasePressedChild();
		int index = getChildIndexAt((int) e.getX(), (int) e.getY());
		// The touched child shows as pressed only when the touch did not stop a fling.
		if (index >= 0 && !clicksBlocked) {
			pressedChild = getChildAt(index);
			pressedChild.setPressed(true);
		}
		return true;
	}

	boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Velocity is negated because dragging right, a positive velocity, moves toward smaller
		// offsets. The fling is bounded to 0..maxX.
		scroller.fling(nextScrollX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
		requestLayout();
		return true;
	}

	/** A scroll past either end is not taken: the offset stays within the list. */
	void handleScrollDelta(int delta) {
		// Only an out-of-range offset is changed: -30 becomes 0 and maxX + 10 becomes maxX.
		if (nextScrollX < 0 || nextScrollX > maxX) {
			nextScrollX = Math.max(0, Math.min(nextScrollX, maxX));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs after normal dispatch, so every gesture's end clears the pressed child and lets the
		// parent intercept again.
		boolean handled = super.dispatchTouchEvent(ev);
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			releasePressedChild();
			disallowParentIntercept(false);
			if (scroller.isFinished()) {
				// Idle is set only when no fling runs on. A fling's state drops to idle in
				// onLayout once it finishes.
				setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
			}
		}
		return handled;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		// After a data change the children are rebuilt from scratch, but the old offset is kept as
		// the target.
		if (dataChanged) {
			int oldX = currentX;
			reset();
			nextScrollX = oldX;
			dataChanged = false;
		}
		// computeScrollOffset advances the fling and returns true while it is still running.
		if (scroller.computeScrollOffset()) {
			nextScrollX = scroller.getCurrX();
		}
		// Reaching either end, exactly 0 included, clamps the offset and stops any fling.
		if (nextScrollX <= 0 || nextScrollX >= maxX) {
			nextScrollX = Math.max(0, Math.min(nextScrollX, maxX));
			scroller.forceFinished(true);
		}
		// Scrolling from 100 to 140 gives dx = -40, which shifts every child 40 px to the left.
		int dx = currentX - nextScrollX;
		// Hidden children are dropped before filling, so fill measures from the edge children that
		// remain.
		removeHidden(dx);
		fill(dx);
		// Children are laid side by side from the first child's shifted left edge.
		int x = leftOffset + dx;
		leftOffset = x;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, 0, x + w, child.getMeasuredHeight());
			x += w;
		}
		currentX = nextScrollX;
		if (!scroller.isFinished()) {
			// While the fling is unfinished, a HorizontalListLayoutRunnable is posted for a later
			// pass. Once the fling ends, a FLING state drops to idle.
			post(new HorizontalListLayoutRunnable(this));
		} else if (scrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
			setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
		}
	}

	private void removeHidden(int dx) {
		View child = getChildAt(0);
		// A child whose right edge would be at or left of 0 after the shift is removed, and its
		// width is added to leftOffset. With leftOffset -50, width 80 and dx -40, the right edge
		// becomes 30 - 40 = -10, so the child is removed and leftOffset becomes 30.
		while (child != null && child.getRight() + dx <= 0) {
			leftOffset += child.getMeasuredWidth();
			removeViewInLayout(child);
			firstAdapterIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		// Children whose left edge would be at or beyond the view's width are removed from the
		// end, and lastAdapterIndex steps back by one for each.
		while (child != null && child.getLeft() + dx >= getWidth()) {
			removeViewInLayout(child);
			lastAdapterIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void fill(int dx) {
		View last = getChildAt(getChildCount() - 1);
		int edge = last != null ? last.getRight() : leftOffset;
		// Appends items while the row's right edge, after the shift, lies inside the view.
		while (edge + dx < getWidth() && lastAdapterIndex + 1 < adapter.getCount()) {
			lastAdapterIndex++;
			if (getChildCount() == 0) {
				// With no children, the item just added is also the first shown.
				firstAdapterIndex = lastAdapterIndex;
			}
			View child = addItem(lastAdapterIndex, -1);
			edge += child.getMeasuredWidth();
			if (lastAdapterIndex == adapter.getCount() - 1) {
				// Once the last item is in, maxX becomes the offset at which its right edge meets
				// the view's right edge. With currentX 0, edge 1500 and width 1080 this gives 420,
				// and it is 0 when all items fit.
				maxX = Math.max(0, currentX + edge - getWidth());
			}
		}
		View first = getChildAt(0);
		edge = first != null ? first.getLeft() : 0;
		// Inserts earlier items at index 0 while a gap would show on the left, moving leftOffset
		// left by each item's width.
		while (edge + dx > 0 && firstAdapterIndex > 0) {
			firstAdapterIndex--;
			View child = addItem(firstAdapterIndex, 0);
			edge -= child.getMeasuredWidth();
			leftOffset -= child.getMeasuredWidth();
		}
	}

	private View addItem(int position, int index) {
		// A null convertView means a new view is made every time, with no recycling.
		View child = adapter.getView(position, null, this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// Views without layout params get wrap-content width and full height.
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		int heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
		// A fixed layout width is measured exactly. Wrap or match widths are measured unspecified,
		// at the view's own width. Height always equals this view's height.
		int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
		return child;
	}
}
